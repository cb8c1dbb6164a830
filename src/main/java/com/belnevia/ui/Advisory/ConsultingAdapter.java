/*
 * Binds consultation records to list rows. getView inflates a row layout only when no recycled
 * view is given, and keeps its child views in a ViewHolder stored as the view's tag. It then fills
 * name, sex, age, time, content and three ratings from the record at that position, and loads the
 * avatar through the shared ImageLoader using options. Row count and item lookups read the records
 * list, which the owning screen changes directly before asking for a refresh.
 */
package com.belnevia.ui.Advisory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.health.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for consultation records. Callers fill and clear records directly and then
 * call notifyDataSetChanged; the info passed in is never read for rows.
 */
class ConsultingAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ConsultingInfo info;
    private Context context;
    /**
     * Package-visible so the owning screen can clear and append entries itself. getCount treats
     * null as empty, but getItem and getView index it directly.
     */
    List<ConsultingInfo> records;

    public ConsultingAdapter(Context context, ConsultingInfo info) {
        inflater = LayoutInflater.from(context);
        this.info = info;
        this.context = context;
        this.records = new ArrayList<ConsultingInfo>();
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's index in records, so click handlers can use it to look up the
        // matching record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters on the XML root are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.activity_consulting_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.consult_icon);
            viewHolder.time = (TextView) convertView.findViewById(R.id.consult_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.consult_content);
            viewHolder.title = (TextView) convertView.findViewById(R.id.consult_title);
            viewHolder.star1 = (TextView) convertView.findViewById(R.id.consult_star1);
            viewHolder.star2 = (TextView) convertView.findViewById(R.id.consult_star2);
            viewHolder.star3 = (TextView) convertView.findViewById(R.id.consult_star3);

            viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.consult_image1);
            viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.consult_image2);
            viewHolder.imageView3 = (ImageView) convertView.findViewById(R.id.consult_image3);
            // The holder rides on the view's tag, so a recycled view skips all the findViewById
            // calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (convertView != null) {
            ConsultingInfo info = records.get(position);
            viewHolder.time.setText(info.getTime());
            viewHolder.content.setText(info.getContent());
            String gender = "";
            // A sex value of "0" gives the female label, and any other value gives the male label.
            if (info.getSex().equals("0")) {//girl
                gender = "女";
            } else {//BoY
                gender = "男";
            }
            String name = info.getName();
            // Names longer than five characters are cut to their first three plus two dots. For
            // example, the nine-character "Alexandra" shows as "Ale..", while a five-character
            // name is shown whole.
            if (name != null && name.length() > 5) {
                name = name.substring(0, 3) + "..";
            }
            // The title joins name, sex label and age text with two spaces between each part.
            viewHolder.title.setText(name + "  " + gender + "  " + info.getBabyAgeStr());
            // Each rating is shown as its string value followed by the score unit, so "4" becomes
            // "4分".
            viewHolder.star1.setText(info.getStar1() + "分");
            viewHolder.star2.setText(info.getStar2() + "分");
            viewHolder.star3.setText(info.getStar3() + "分");

            // hide the rating views when all three ratings are zero
            if (info.getStar1().equals("0") && info.getStar2().equals("0") && info.getStar3().equals("0")) {
                viewHolder.star1.setVisibility(View.GONE);
                viewHolder.star2.setVisibility(View.GONE);
                viewHolder.star3.setVisibility(View.GONE);
                viewHolder.imageView1.setVisibility(View.GONE);
                viewHolder.imageView2.setVisibility(View.GONE);
                viewHolder.imageView3.setVisibility(View.GONE);
            } else {
                // Visibility is set back explicitly because a recycled row may have been hidden
                // for an unrated record.
                viewHolder.star1.setVisibility(View.VISIBLE);
                viewHolder.star2.setVisibility(View.VISIBLE);
                viewHolder.star3.setVisibility(View.VISIBLE);
                viewHolder.imageView1.setVisibility(View.VISIBLE);
                viewHolder.imageView2.setVisibility(View.VISIBLE);
                viewHolder.imageView3.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().displayImage(info.getImageUrl(), viewHolder.icon, options);
        }
        return convertView;
    }

    /**
     * One instance serves every row: nothing is shown while loading or for an empty URL, and a
     * fixed shadow avatar is shown on failure. Loaded images are cached in memory and on disk,
     * with EXIF orientation applied.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(null)
            .showImageForEmptyUri(null)
            .showImageOnFail(R.drawable.mini_avatar_shadow)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Holds one row's child views; imageView1 to imageView3 are shown and hidden together with the
     * three rating texts.
     */
    class ViewHolder {
        public ImageView icon;
        public TextView time;
        public TextView content;
        public TextView title;
        public TextView star1;
        public TextView star2;
        public TextView star3;
        public ImageView imageView1;
        public ImageView imageView2;
        public ImageView imageView3;
    }
}
