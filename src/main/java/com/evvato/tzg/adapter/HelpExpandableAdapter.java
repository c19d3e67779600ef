/*
 * Backs an expandable help list in which each HelpItem is a group showing its question. The
 * group's single child shows the same item's answer, rendered from HTML. Since getChild returns
 * null, getChildView reads the answer from the group instead. Both row kinds reuse recycled views
 * through a holder stored in the view's tag, so id lookups happen only when a row is first
 * inflated.
 */
package com.evvato.tzg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.evvato.tzg.models.HelpItem;

import java.util.List;

public class HelpExpandableAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;// 转化器
    private List<HelpItem> groups;// 组元素列表
    private Context context;

    public HelpExpandableAdapter(Context context,
                                 LayoutInflater inflater, List<HelpItem> groups) {
        super();
        this.groups = groups;
        this.inflater = inflater;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every question expands to exactly one answer row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are plain positions, so they are not stable when the list changes.
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             final ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            // The row is inflated with a null root, so the item layout's root layout params are
            // not applied.
            convertView = inflater.inflate(R.layout.help_question_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.tvQuestion);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        HelpItem group = null;
        // If the lookup fails, the row keeps whatever text and color a recycled view last had.
        try {
            group = (HelpItem) getGroup(groupPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (group != null) {
            holder.text.setText(group.getQuestion());
            // Highlighted questions use head_text_color and all others are set back to black,
            // which also clears a highlight left on a recycled row.
            if (group.isHighlighted()) {
                holder.text.setTextColor(this.context.getResources().getColor(
                        R.color.head_text_color));
            } else {
                holder.text.setTextColor(this.context.getResources().getColor(R.color.black));
            }
        }
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.help_answer_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.tvAnswer);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        HelpItem group = null;
        try {
            group = (HelpItem) getGroup(groupPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (group != null) {
            // The answer is parsed as HTML, so tags in it show as formatting rather than text.
            holder.text.setText(Html.fromHtml(group.getAnswer()));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answer rows are display only and cannot be selected.
        return false;
    }

    private static class GroupViewHolder {
        TextView text;
    }

    private static class ChildViewHolder {
        TextView text;
    }
}
