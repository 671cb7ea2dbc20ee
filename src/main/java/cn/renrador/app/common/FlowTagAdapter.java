/*
 * Adapter for the flow-layout library that turns each TagWrap into a chip. setdata swaps the list
 * and tells the layout to redraw. The adapter starts with no data, so the layout shows nothing
 * until setdata is called.
 */
package cn.renrador.app.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.renrador.app.R;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * Shows each tag as a chip in a TagFlowLayout.
 */
public class FlowTagAdapter extends TagAdapter<ITagsAdapter.TagWrap> implements ITagsAdapter {

    private final LayoutInflater inflater;

    public FlowTagAdapter(Context context) {
        super(null);
        inflater = LayoutInflater.from(context);
    }

    public void setdata(List<TagWrap> data) {
        setDatas(data);
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, int position, TagWrap tagWrap) {
        TextView tv = (TextView) inflater.inflate(R.layout.search_tag_item, parent, false);
        // The chip's text is the wrapped TagEntity's tag; a new view is inflated on each call.
        tv.setText(tagWrap.getTag().getTag());
        return tv;
    }
}
