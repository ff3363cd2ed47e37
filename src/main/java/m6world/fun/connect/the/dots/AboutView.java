package m6world.fun.connect.the.dots;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import m6world.Values;

/**
 * The About screen: the app's name and how to play. Back closes it.
 */
public class AboutView extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		Values values = new Values(this);
		((TextView) findViewById(R.id.tvAbout)).setText(getString(R.string.app_name) + "\n\n"
				+ values.pressthegreen() + "\n" + values.connectmultiple() + "\n"
				+ values.youhavesixtyseconds() + "\n\n" + values.havefun());
	}
}
