package by.galvitra.android.zhkhtickets.mvp.views;

public interface ResultView extends ContextProvider {
    void showProgress();

    void showResult();

}
