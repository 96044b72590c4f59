/*
 * Checks that the notification adapter builds one row per item and shows or hides parts of a row
 * according to the item's fields. Items are parsed from a JSON array with Gson and bound to a
 * RecyclerView inside a Robolectric activity, which is then laid out at a fixed size. Each child
 * row is checked for its texts, its visibilities and its background. A click on a row must reach
 * the listener with that row's position and the very item that was passed in.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lormevio.sports.fitness.adapter.BaseListAdapter;
import com.lormevio.sports.fitness.adapter.NotificationAdapter;
import com.sports.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.sports.tryfits.common.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void notificationRows() {
        // The JSON is written with single quotes so it fits in a Java string, and replace turns
        // them into double quotes before Gson parses it. The first item has subContent, img and
        // unRead set to true, the second has img but no subContent, and the third has neither.
        List<NotificationAttach> items = new Gson().fromJson(("[{'type':2,'content':'评论了你','subContent':'加油','img':'a.png','unRead':true,'createTime':1500000000000},"
                + "{'type':4,'content':'关注了你','img':'a.png','createTime':1500000000000},"
                + "{'type':1,'content':'赞了你','createTime':1500000000000}]").replace('\'', '"'),
                new TypeToken<List<NotificationAttach>>() {
                }.getType());
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        NotificationAdapter adapter = new NotificationAdapter(activity);
        // An anonymous listener can only capture effectively final locals, so it writes into this
        // array instead: slot 0 gets the position and slot 1 gets the item.
        final Object[] clicked = new Object[2];
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                clicked[0] = position;
                clicked[1] = item;
            }
        });
        list.setAdapter(adapter);
        adapter.setData(items);
        // The explicit measure and layout pass is what makes the RecyclerView create and bind its
        // rows here. An 800 px height is enough for all three rows, which the child count
        // confirms.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getChildCount());

        View row = list.getChildAt(0);
        assertEquals("评论了你", ((TextView) row.findViewById(R.id.message_content)).getText().toString());
        // The expected text comes from DateUtils.formatTime with the same timestamp and flag, so
        // this check does not depend on the exact date format.
        assertEquals(DateUtils.formatTime(1500000000000L, true), ((TextView) row.findViewById(R.id.message_time)).getText().toString());
        assertEquals("加油", ((TextView) row.findViewById(R.id.message_subContent)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_image).getVisibility());
        // The unread first item gets the white background, while the second item, which has no
        // unRead field, gets the read colour.
        assertEquals(activity.getColor(R.color.white_color), ((ColorDrawable) row.getBackground()).getColor());
        // a text-only type (follow) hides the image, not the sub-content
        row = list.getChildAt(1);
        assertEquals(View.GONE, row.findViewById(R.id.message_image).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_subContent).getVisibility());
        assertEquals(activity.getColor(R.color.notification_item_readed_color), ((ColorDrawable) row.getBackground()).getColor());
        // neither image nor sub-content
        row = list.getChildAt(2);
        assertEquals(View.GONE, row.findViewById(R.id.message_image).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.message_subContent).getVisibility());

        // performClick on the row view must go through the adapter's listener, and assertSame
        // requires the listener to receive the same instance as items.get(1).
        list.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
        assertSame(items.get(1), clicked[1]);
    }
}
