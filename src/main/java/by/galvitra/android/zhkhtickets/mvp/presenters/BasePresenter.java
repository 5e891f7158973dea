/*
 * Empty abstract base class; the presenters here extend it but share no code through it.
 */
package by.galvitra.android.zhkhtickets.mvp.presenters;

public abstract class BasePresenter {
}
