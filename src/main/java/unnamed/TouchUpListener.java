/*
 * Touch listener that sets the fragment's spinnerInitialized flag on the first touch-up and never
 * consumes touch events.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class TouchUpListener implements View.OnTouchListener
{
	public final SettingFragment target;
	public TouchUpListener(SettingFragment fragment)
	{
		super();
		this.target = fragment;
		return;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if (!target.spinnerInitialized)
		{
			// Action 1 is MotionEvent.ACTION_UP
			if (event.getAction() == 1)
			{
				target.spinnerInitialized = true;
			}
		}
		// Returning false leaves the event unhandled, so the view still runs its own touch
		// handling.
		return false;
	}
}
