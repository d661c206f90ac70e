/*
 * Shows four stored switches and an auto-filter entry in the settings tab. The boxes act only on
 * clicks, so refresh() in onResume can set them from the store without writing or broadcasting. A
 * click on the reminder, notify or painter box stores its new state and then sends a broadcast. A
 * click on the child box instead starts an activity for a result on the host, and leaves the
 * stored child flag unchanged here.
 */
package protect.eye.ui.tab;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.cloudyway.util.PrefsUtil;

import net.eyeprotect.app.R;

import protect.eye.ChildRemindAct;
import protect.eye.Fragment_nav_autofilter;
import protect.eye.ParentUnlockDialogAct;
import protect.eye.TabMainActivity;
import protect.eye.UnlockType;

/** The settings tab; the switches act on clicks, so refresh() can set them quietly. */
public class SettingFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set by either constructor or by onAttach. onAttach overwrites it with the real host, so a
	 * tab recreated through the empty constructor still has one.
	 */
	private TabMainActivity activity;
	private CheckBox childSwitch, reminderSwitch, notifySwitch, painterSwitch;

	/** The one Android uses when it recreates the tab (after a rotation, say). */
	public SettingFragment() {
	}

	/**
	 * A value set here is lost when Android recreates the tab, because recreation uses the
	 * no-argument constructor. onAttach covers that case.
	 */
	public SettingFragment(TabMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the tab is attached to any other activity.
		this.activity = (TabMainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tabs_setting_fragment, container, false);
		childSwitch = (CheckBox) view.findViewById(R.id.tabs_set_child);
		reminderSwitch = (CheckBox) view.findViewById(R.id.tabs_set_reminder);
		notifySwitch = (CheckBox) view.findViewById(R.id.tabs_set_notify);
		painterSwitch = (CheckBox) view.findViewById(R.id.tabs_set_painter);
		childSwitch.setOnClickListener(this);
		reminderSwitch.setOnClickListener(this);
		notifySwitch.setOnClickListener(this);
		painterSwitch.setOnClickListener(this);
		view.findViewById(R.id.tabs_set_autofilter).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reading the store on return resets the child box, which a click toggled before
		// another screen decided the outcome.
		refresh();
	}

	/** Shows the stored states. */
	public void refresh() {
		// setChecked does not fire the click listener, so these lines never re-store a value or
		// re-broadcast.
		childSwitch.setChecked(PrefsUtil.getBoolean("child_switch", false));
		reminderSwitch.setChecked(PrefsUtil.getBoolean("reminder", false));
		notifySwitch.setChecked(PrefsUtil.getBoolean("noShowInNotify", false));
		painterSwitch.setChecked(PrefsUtil.getBoolean("showPainter", false));
	}

	@Override
	public void onClick(View v) {
		// A CheckBox has already toggled when its click listener runs, so isChecked gives the new
		// state. If the view is not a CheckBox, on is false, and that branch ignores it.
		boolean on = v instanceof CheckBox && ((CheckBox) v).isChecked();
		switch (v.getId()) {
		case R.id.tabs_set_child:
			if (on) {
				// Request code 0 turns child mode on and code 1 below turns it off. Results go to
				// the host activity, not to this fragment, because the host starts them.
				activity.startActivityForResult(new Intent(activity, ChildRemindAct.class), 0);
			} else {
				// Stored before the dialog opens so the dialog can read which unlock is asked for.
				// The type is stored by its ordinal, so reordering UnlockType changes what stored
				// values mean.
				PrefsUtil.putInt("unlockType", UnlockType.FULL_UNLOCK.ordinal());
				activity.startActivityForResult(new Intent(activity, ParentUnlockDialogAct.class), 1);
			}
			break;
		case R.id.tabs_set_reminder:
			PrefsUtil.putBoolean("reminder", on);
			// The broadcast carries no extra, so a listener can only learn the new state from the
			// store, which is written first.
			activity.sendBroadcast(new Intent("triggle.remind"));
			break;
		case R.id.tabs_set_notify:
			PrefsUtil.putBoolean("noShowInNotify", on);
			activity.sendBroadcast(new Intent("change.noShowInNotify"));
			break;
		case R.id.tabs_set_painter:
			PrefsUtil.putBoolean("showPainter", on);
			// Unlike the two broadcasts above, this one also carries the new state as the
			// painterSwitch extra.
			activity.sendBroadcast(new Intent("SHOW_PAINTER").putExtra("painterSwitch", on));
			break;
		case R.id.tabs_set_autofilter:
			activity.startActivity(new Intent(activity, Fragment_nav_autofilter.class));
			break;
		default:
			break;
		}
	}
}
