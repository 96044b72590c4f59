/*
 * Team member avatar that always shows the default image and marks the current user through the
 * activated state.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lormevio.sports.fitness.R;
import com.sports.tryfits.common.data.ResponseDatas.MemberInfo;

/**
 * 描述:组队成员头像, 自己的头像为激活状态
 */
public class TeamUserView extends ImageView {

    public TeamUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTeamUserStatus(MemberInfo member) {
        setImageResource(R.drawable.default_avatar);
        // The activated state lets a state-list drawable style the user's own avatar differently
        // from the others.
        setActivated(member.isSelf());
    }
}
