/*
 * Replacement for flowlayout's TagAdapter (com.zhy.view.flowlayout): holds the tags and makes one
 * view for each; notifyDataChanged rebuilds the TagFlowLayout it is set on.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Preselection and the onSelected and unSelected hooks of flowlayout's TagAdapter are absent here.
 */
public abstract class TagAdapter<T> {

    private List<T> datas;
    private TagFlowLayout host;

    public TagAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    void setHost(TagFlowLayout host) {
        this.host = host;
    }

    protected void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (host != null) host.changeAdapter();
    }
}
