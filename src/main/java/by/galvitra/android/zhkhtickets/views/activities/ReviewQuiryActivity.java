/*
 * Shows the details of one inquiry. createIntent puts an InquiryModelReview into the intent, and
 * onCreate reads it back, or takes it from saved state when the activity is recreated. onCreate
 * then colours the status bar and action bar by the inquiry type, and showReview fills the
 * expandable block and the text views. One extra key is used both for the intent and for saved
 * state. Tapping the after photo writes its bitmap to a temporary file and opens
 * PhotoViewingActivity on that path, and the exit button finishes the activity.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.c.ResourceIds;
import by.galvitra.android.zhkhtickets.mvp.models.InquiryModelReview;
import by.galvitra.android.zhkhtickets.mvp.views.BaseView;
import by.galvitra.android.zhkhtickets.views.custom_views.CustomContainerExpand;

public class ReviewQuiryActivity extends AppCompatActivity implements BaseView {

    @Bind(R.id.expandBlock)
    CustomContainerExpand expandBlock;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.layoutActionBar)
    LinearLayout layoutActionBar;
    @Bind(R.id.tvDateClose)
    TextView tvDateClose;
    @Bind(R.id.tvDatePlanned)
    TextView tvDatePlanned;
    @Bind(R.id.tvResolusion)
    TextView tvResolusion;
    @Bind(R.id.ivPhotoAfter)
    ImageView ivPhotoAfter;
    @Bind(R.id.llPhotoAfter)
    LinearLayout llPhotoAfter;

    /**
     * Set in onCreate and saved in onSaveInstanceState. showReview takes the title from this
     * field's type but takes every other value from its argument.
     */
    private InquiryModelReview review;


    /**
     * The key "inquiry_review_model" must match the one that onCreate and onSaveInstanceState use,
     * or the model is not found.
     */
    public static Intent createIntent(Context context, InquiryModelReview review){
        Intent intent = new Intent(context, ReviewQuiryActivity.class);
        intent.putExtra("inquiry_review_model", review);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_inquiry);
        // Binding runs after setContentView so that the binder finds the views in the inflated
        // layout.
        ButterKnife.bind(this);

        // Restore the reviewed inquiry after a configuration change, otherwise take it from the intent
        if(savedInstanceState == null){
            review = (InquiryModelReview)getIntent().getSerializableExtra("inquiry_review_model");
        }else{
            review = (InquiryModelReview)savedInstanceState.getSerializable("inquiry_review_model");
        }

        // review must be non-null here because its type is read at once. getColorRes is given true
        // for the status bar colour and false for the action bar colour.
        AppUtils.setStatusBarColor(this, ResourceIds.getColorRes(review.getType(), true));
        layoutActionBar.setBackgroundColor(getResources().getColor(ResourceIds.getColorRes(review.getType(), false)));

        showReview(review);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the key that onCreate reads whenever savedInstanceState is non-null.
        outState.putSerializable("inquiry_review_model", review);
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.btnExit)
    public void exit(View view){
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void showReview(InquiryModelReview inquiry){
        tvTitle.setText(getString( ResourceIds.getTitleRes(review.getType())));
        expandBlock.setMessage( AppUtils.escapeHtml(inquiry.getDescription()));
        expandBlock.setAddress(inquiry.getAddress());
        expandBlock.setDateCreated( AppUtils.formatDate(inquiry.getDateCreated()));

        // When there is no before-photo path, null is passed on explicitly.
        // BitmapFactory.decodeFile also returns null when a file cannot be decoded, so the block
        // may receive null even when a path exists.
        if(inquiry.getPhotoPathBefore() != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(inquiry.getPhotoPathBefore());
            expandBlock.setPhotoBefore(bitmap);
        }else{
            expandBlock.setPhotoBefore(null);
        }

        expandBlock.setLocation(inquiry.getLat(), inquiry.getLng());
        tvDateClose.setText( AppUtils.formatDate(inquiry.getDateClosed()));
        tvDatePlanned.setText( AppUtils.formatDate(inquiry.getDatePlanned()));

        // A null or empty resolution falls back to the resolution_not_available string.
        if(inquiry.getResolution() != null && !inquiry.getResolution().equals("")){
            tvResolusion.setText( inquiry.getResolution());
        }else{
            tvResolusion.setText(getString(R.string.resolution_not_available));
        }

        // The whole after-photo section is hidden when no path exists, so the photo can only be
        // tapped when a path was given.
        if(inquiry.getPhotoPathAfter() != null) {
            llPhotoAfter.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(inquiry.getPhotoPathAfter());
            ivPhotoAfter.setImageBitmap(bitmap);
        }else{
            llPhotoAfter.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ivPhotoAfter)
    public void onPhotoAfterClick(){
        // The bitmap is read back from the image view instead of decoding the file again, and the
        // tap does nothing when that bitmap is null.
        Bitmap bitmap = ((BitmapDrawable) ivPhotoAfter.getDrawable()).getBitmap();
        if(bitmap != null){
            // Store the shown photo in a temporary file and open it in the photo viewer
            String photoAfterTempPath =  AppUtils.saveBitmapToTemp(getContext(), bitmap);
            startActivity(PhotoViewingActivity.createIntent(getContext(), photoAfterTempPath));
        }
    }
}
