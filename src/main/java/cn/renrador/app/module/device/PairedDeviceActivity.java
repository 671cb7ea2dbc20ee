/*
 * Screen listing paired devices. inject creates the layout manager, adapter and presenter.
 * onCreate binds the views, attaches the layout manager and adapter, then asks the presenter to
 * load the records, and onRecodLoaded hands the result to the adapter. A deletion reported through
 * onDeleted goes to the presenter, which calls back onRecodRemoved to refresh that item.
 */
package cn.renrador.app.module.device;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrador.app.R;
import cn.renrador.app.anotations.LinearLayoutManagerVertical;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.pen.model.DeviceDescriptor;

import java.util.List;

public class PairedDeviceActivity extends BaseActivity implements PairedDeviceContract.View {

	@BindView(R.id.rlv)
	RecyclerView rlv;

	@LinearLayoutManagerVertical
	LinearLayoutManager layoutManager;

	PairedDeviceAdapter adapter;

	PairedDevicePresenter presenter;

	@Override
	public String getActivityName() {
		return "设备配对界面";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paired_device);
		ButterKnife.bind(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// layoutManager, adapter and presenter are all set in inject, which must have run before
		// this point or these calls receive null.
		rlv.setLayoutManager(layoutManager);

		rlv.setAdapter(adapter);

		// Loading starts only after the adapter is attached, so onRecodLoaded always has an
		// adapter to fill.
		presenter.loadPairedRecord();
	}

	@Override
	protected void inject(BaseActivityComponent baseActivityComponent) {
		layoutManager = new LinearLayoutManager(this);
		adapter = new PairedDeviceAdapter(this);
		presenter = new PairedDevicePresenter(this);
	}

	@Override
	protected boolean shouldKickToLogin() {
		return false;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onRecodRemoved(DeviceDescriptor descriptor) {
    adapter.notifyItemChanged(descriptor);
	}

	@Override
	public void onDeleted(DeviceDescriptor descriptor) {
		// The presenter removes the stored record and then reports back through onRecodRemoved.
		presenter.removeRecord(descriptor);
	}

	@Override
	public void onRecodLoaded(List<DeviceDescriptor> data) {
		adapter.setData(data);
	}
}
