/*
 * Fills a list widget with inquiry cards. It keeps its own copy of every inquiry plus a visible
 * subset chosen by the show-opened-only preference. The constructor copies the given list into
 * allInquiries and then filters it, and refresh applies the filter again and notifies the widget.
 * getView reuses rows through a ViewHolder kept in the view tag, fills in the dates, message,
 * status and a type-specific icon and title, and makes the card pass taps to the InquiryListener
 * when one is set. Positions index the visible list, not the full one.
 */
package by.galvitra.android.zhkhtickets.views.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.b.InquiryListener;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.models.InquiryModel;

import java.util.ArrayList;
import java.util.List;

public class InquiryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * A copy of the constructor's list that this adapter owns. getAllInquiries hands out this same
     * list object.
     */
    private List<InquiryModel> allInquiries;
    /**
     * Either a new filtered list or, when the preference is off, the very same object as
     * allInquiries.
     */
    private List<InquiryModel> visibleInquiries;

    InquiryListener listener;

    public InquiryAdapter(Context context, List<InquiryModel> list){
        this.context  = context;
        inflater = LayoutInflater.from(context);
        allInquiries = new ArrayList<>();
        allInquiries.addAll(list);
        // The caller's list is passed in here, but allInquiries is already filled, so the
        // unfiltered branch still returns the adapter's own copy.
        visibleInquiries = filterInquiries(list);
    }

    // With the preference set only opened inquiries are shown, otherwise all of them
    private List<InquiryModel> filterInquiries(List<InquiryModel> list){
        List<InquiryModel> res = null;

        if(AppPreferences.isShowOpenedInquiries()){
            res = new ArrayList<>();
            for(InquiryModel m : list){
                if(m.isOpened()){
                    res.add(m);
                }
            }
        }else{
            // The list argument is ignored here and the field itself is returned. Changes made to
            // allInquiries then show up in the visible list without a refresh.
            res = allInquiries;
        }

        return res;
    }

    public void refresh(){
        visibleInquiries = filterInquiries(allInquiries);
        notifyDataSetChanged();
    }

    public List<InquiryModel> getAllInquiries() {
        return allInquiries;
    }

    @Override
    public int getCount() {
        // A null visible list counts as empty, so the widget shows no rows instead of failing.
        return (visibleInquiries == null) ? 0 : visibleInquiries.size();
    }

    @Override
    public Object getItem(int i) {
        return getInquiry(i);
    }

    public InquiryModel getInquiry(int i){
        return visibleInquiries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so the same inquiry can get a different id after refresh
        // changes the filter.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // A reused row already carries its holder in the tag and is only refilled. A new row is
        // inflated and bound once.
        if(view != null){
            holder = (ViewHolder)view.getTag();
        }else{
            view = inflater.inflate(R.layout.item_inquiry, viewGroup, false);
            view.setOnClickListener(null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        InquiryModel model = getInquiry(i);

        // Only the first 10 characters of the formatted dates are shown
        String createDate = AppUtils.formatDate(model.getCreateDate());
        // A result of 10 or more characters keeps only characters 0 to 9, and a shorter result or
        // null is passed through unchanged.
        holder.tvCreateDate.setText(  (createDate != null && createDate.length() >= 10) ? createDate.substring(0, 10) : createDate );

        String closeDate = AppUtils.formatDate(model.getCloseDate());

        // A null or empty close date shows as a dash. A longer one is cut to 10 characters the
        // same way as the create date.
        if(closeDate == null || closeDate.equals("")){
            holder.tvCloseDate.setText("-");
        }else{
            holder.tvCloseDate.setText( (closeDate.length() >= 10) ? closeDate.substring(0,10) : closeDate );
        }

        holder.tvMessage.setText(model.getMessage());

        // Status 0 counts as open and any other value as closed. ivStatus is selected only for
        // closed inquiries.
        if(model.getStatus() == 0){
            holder.tvStatus.setText(context.getResources().getString(R.string.inquiry_status_open));
            holder.ivStatus.setSelected(false);
        }else{
            holder.tvStatus.setText(context.getResources().getString(R.string.inquiry_status_closed));
            holder.ivStatus.setSelected(true);
        }

        // Icon and title depend on the inquiry type; unknown types look like type 1
        int icon = R.drawable.ic_inquiry_question;
        int title = R.string.inquiry_type_question;

        switch (model.getType()){
            case 2:
                icon = R.drawable.ic_inquiry_complaint;
                title = R.string.inquiry_type_complaint;
                break;
            case 4:
                icon = R.drawable.ic_inquiry_warning;
                title = R.string.inquiry_type_accident;
                break;
            case 1:
                icon = R.drawable.ic_inquiry_question;
                title = R.string.inquiry_type_question;
                break;
        }

        holder.ivIcon.setImageDrawable(context.getResources().getDrawable(icon));
        holder.tvTitle.setText(title);

        // Each time a row is filled it gets a new listener that replaces the one from its previous
        // position. The listener captures i and looks the inquiry up when tapped, so it reads
        // whatever visibleInquiries holds at that index at that moment.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.showInquiry(getInquiry(i));
                }
            }
        });

        return view;
    }

    /**
     * Can be set at any time. Taps made while it is null are ignored.
     */
    public void setListener(InquiryListener listener) {
        this.listener = listener;
    }

    /**
     * Kept in each row's tag so that reused rows skip the view lookups.
     */
    static class ViewHolder{
        @Bind(R.id.ivStatus)
        ImageView ivStatus;
        @Bind(R.id.ivIcon)
        ImageView ivIcon;
        @Bind(R.id.tvCreateDate)
        TextView tvCreateDate;
        @Bind(R.id.tvCloseDate)
        TextView tvCloseDate;
        @Bind(R.id.tvMessage)
        TextView tvMessage;
        @Bind(R.id.tvStatus)
        TextView tvStatus;
        /**
         * Bound to the tvType view in the layout. getView writes the type's title string into it.
         */
        @Bind(R.id.tvType)
        TextView tvTitle;
        @Bind(R.id.cardView)
        CardView cardView;

        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

}
