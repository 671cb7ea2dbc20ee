/*
 * Shows a dialog where the user picks a pen color from a grid and a stroke width from a slider,
 * then reports both to a PickCallback. The starting width, color and text travel in the fragment
 * arguments and are read back in onCreate. The slider and the color grid then overwrite the width
 * and color fields until the confirm button sends them. After the fragment is re-created, the
 * callback can be found again from a view id kept in the same arguments.
 */
package cn.renrador.app.module.note;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrador.app.R;
import cn.renrador.app.widget.PPwAlertDialog;

@RequiresApi(api = Build.VERSION_CODES.N)
public class PaintStrokePickDialog extends DialogFragment implements ColorAdapter.OnColordListener {
    private static final String EXTRA_STROK = "STROK_WIDTH";
    private static final String EXTRA_COLOR = "COLOR";
    private static final String EXTRA_TEXT = "TEXT";
    private static final String EXTRA_LISTENER = "LISTENER";
    @BindView(R.id.creat_new_note)
    Button surebtn;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.size_seekbar)
    SeekBar sizeSeekbar;

    /**
     * Stroke width in slider units; the label shows it divided by 100 as millimetres, and the
     * slider gets it truncated to an int.
     */
    private float strok;
    /**
     * Color sent on confirm; it starts from the argument and is replaced each time the grid
     * reports a selection through onColorSelect.
     */
    private int color;
    /**
     * Passed back unchanged in the second onPicked call, since nothing in this dialog edits it.
     */
    private String text;
    private PickCallback mListener;
    @BindView(R.id.gridview_color)
    GridView gridview_color;
    private PPwAlertDialog pPwAlertDialog;
    private ColorAdapter colorAdapter;
    private int num=-1;

    private int mProgress = 1;
    /**
     * The dialog is meant to be created here, because onCreate reads its three values only from
     * the arguments and setListener needs those arguments to exist before it can store the
     * listener id.
     */
    public static PaintStrokePickDialog newInstance(float strokWidth, int color, String text) {
        PaintStrokePickDialog paintStrokePickDialog = new PaintStrokePickDialog();
        Bundle args = new Bundle();
        args.putFloat(EXTRA_STROK, strokWidth);
        args.putInt(EXTRA_COLOR, color);
        args.putString(EXTRA_TEXT, text);
        paintStrokePickDialog.setArguments(args);
        return paintStrokePickDialog;
    }

    public void setListener(PickCallback listener) {
        mListener = listener;
        // A listening view's id goes with the arguments, so that a dialog the fragment manager
        // re-creates finds its listener again in the new screen.
        if (listener instanceof View && getArguments() != null) {
            getArguments().putInt(EXTRA_LISTENER, ((View) listener).getId());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            strok = getArguments().getFloat(EXTRA_STROK);
            color = getArguments().getInt(EXTRA_COLOR);
            text = getArguments().getString(EXTRA_TEXT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After re-creation mListener is null, so the view with the stored id is looked up in the
        // activity. If that view is missing or is not a PickCallback, the dialog still opens but
        // confirm does nothing.
        if (mListener == null && getActivity() != null && getArguments() != null) {
            View listener = getActivity().findViewById(getArguments().getInt(EXTRA_LISTENER, View.NO_ID));
            if (listener instanceof PickCallback) {
                mListener = (PickCallback) listener;
            }
        }
        View root = LayoutInflater.from(getContext()).inflate(R.layout.color_pick_dia_layout, null);
        // Binding has to come before any use of the view fields below, since they stay null until
        // then.
        ButterKnife.bind(this, root);
        colorAdapter = new ColorAdapter(getContext());
        gridview_color.setAdapter(colorAdapter);
        colorAdapter.setColorListener(this);
        // For example, a stored width of 30 shows as 0.30mm.
        tvProgress.setText(String.format("%.2f",strok/100f)+"mm");
        // Widths run from 0 to 80, so 80 shows as 0.80mm. The SeekBar clamps a larger starting
        // width to 80, but strok keeps the larger value until the slider moves.
        sizeSeekbar.setMax(80);
        sizeSeekbar.setProgress((int) strok);
        sizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.format("%.2f",progress/100f)+"mm");
                // Progress becomes the width directly, whether the change came from the user or
                // from setProgress.
                strok = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        pPwAlertDialog = new PPwAlertDialog.Builder(getContext()).create();
        pPwAlertDialog.setContentView(root);
        surebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both overloads are called, width first and then text, each with the current
                // color. The dialog closes only when a listener is set, so without one the button
                // does nothing.
                if (mListener != null) {
                    mListener.onPicked(color ,strok );
                    mListener.onPicked(color ,text);
                    pPwAlertDialog.dismiss();
                }
            }
        });
        pPwAlertDialog.setCanceledOnTouchOutside(true);
        return pPwAlertDialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    /**
     * Called by the color grid's adapter; it only stores the color, which takes effect on confirm.
     */
    @Override
    public void onColorSelect(int color) {
        this.color = color;
    }

    /**
     * The dialog calls both methods on each confirm, so an implementer receives the color twice.
     */
    interface PickCallback {
        void onPicked(int color, float strokeSize);
        void onPicked(int color ,String text);

    }

    /**
     * Dismisses the dialog built in onCreateDialog when the fragment leaves its activity, and
     * drops the reference so a later call skips it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (pPwAlertDialog != null){
            pPwAlertDialog.dismiss();
            pPwAlertDialog = null;
        }
    }
}
