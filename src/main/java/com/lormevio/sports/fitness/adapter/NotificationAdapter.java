/*
 * Shows notification entries in a RecyclerView, one row per NotificationAttach taken from the
 * inherited dataList. createItemViewHolder inflates the row layout, and bindItemViewHolder hands
 * the position to the holder. The holder fills in the time, text, thumbnail and read state, and
 * wires a click that reports the position and its entry to the inherited onItemClickListener.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.sports.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.sports.tryfits.common.utils.DateUtils;
import com.sports.tryfits.common.utils.NotificationTypeUtils;

public class NotificationAdapter extends BaseListAdapter {

    public NotificationAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(inflate(R.layout.item_comment_message_layout, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only NotificationViewHolder is bound; any other holder type is left untouched.
        if (holder instanceof NotificationViewHolder) {
            ((NotificationViewHolder) holder).bind(position);
        }
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView timeTv;
        TextView contentTv;
        ImageView imageView;
        TextView subContentTv;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.message_time);
            contentTv = itemView.findViewById(R.id.message_content);
            imageView = itemView.findViewById(R.id.message_image);
            subContentTv = itemView.findViewById(R.id.message_subContent);
        }

        public void bind(final int position) {
            // A position past the end of dataList is skipped, so the holder keeps showing whatever
            // it was last bound to.
            if (dataList != null && dataList.size() > position) {
                NotificationAttach notificationAttach = (NotificationAttach) dataList.get(position);
                // The thumbnail is requested even when the image view is hidden below; the
                // placeholder shows until Glide finishes.
                Glide.with(context)
                        .load(notificationAttach.getImg())
                        .centerCrop()
                        .placeholder(R.drawable.default_thumb_icon)
                        .dontAnimate()
                        .into(imageView);
                subContentTv.setText(notificationAttach.getSubContent());
                // Example: an entry with an image URL and a text-only type keeps its sub-content
                // visible but hides the image. With no image and no sub-content, both views are
                // hidden whatever the type.
                boolean forbidImage = notificationAttach.getType() != null && NotificationTypeUtils.isTextOnlyType(notificationAttach.getType());
                boolean isEmptyContent = TextUtils.isEmpty(notificationAttach.getImg()) && TextUtils.isEmpty(notificationAttach.getSubContent());
                imageView.setVisibility(isEmptyContent || forbidImage ? View.GONE : View.VISIBLE);
                subContentTv.setVisibility(isEmptyContent ? View.GONE : View.VISIBLE);

                timeTv.setText(DateUtils.formatTime(notificationAttach.getCreateTime(), true));
                contentTv.setText(notificationAttach.getContent());

                // Set on every bind because a recycled row would otherwise keep the background of
                // its previous entry.
                itemView.setBackgroundColor(context.getResources().getColor(notificationAttach.isUnRead() ? R.color.white_color : R.color.notification_item_readed_color));

                // The listener captures the position at bind time and reads dataList when tapped.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position, dataList.get(position));
                        }
                    }
                });
            }
        }
    }
}
