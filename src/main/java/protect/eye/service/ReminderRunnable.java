/*
 * Shows the tired reminder overlay once and lets its button close it through
 * service.removeRelaxView. This one object is both the posted task and the button's listener.
 */
package protect.eye.service;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.eyeprotect.app.R;

/** Shows the tired reminder over everything; its button closes it. */
class ReminderRunnable implements Runnable, View.OnClickListener {
	final FloatWindowService service;

	ReminderRunnable(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// While relaxLayout is set the overlay is already up, so a repeat post adds no second
		// window.
		if (service.relaxLayout != null) {
			return;
		}
		service.relaxLayout = (RelativeLayout) LayoutInflater.from(service).inflate(R.layout.relax_overlay, null);
		service.relaxButton = (Button) service.relaxLayout.findViewById(R.id.tired_relax_button);
		service.relaxButton.setOnClickListener(this);
		FilterViewManager.addFloatView(service.getApplicationContext(), service.relaxLayout);
	}

	@Override
	public void onClick(View v) {
		service.removeRelaxView();
	}
}
