/*
 * Preference screen for the wallpaper: it builds the list from resources, keeps the rules and
 * shape summaries current, and offers sharing and a shortcut that applies the wallpaper. It
 * listens for default shared preference changes from onCreate until onDestroy.
 * onSharedPreferenceChanged is also called once at start with a null key, so both summaries are
 * filled in before any change happens. Feedback uses a custom toast layout with an optional second
 * line.
 */
package cdev.life;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.TextView;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public class MySettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference_screen);
		addPreferencesFromResource(R.xml.preferences);
		getListView().addHeaderView(LayoutInflater.from(this).inflate(R.layout.preference_header, null));
		getListView().setSelector(getResources().getDrawable(R.drawable.listview_item_background));
		getListView().setVerticalFadingEdgeEnabled(false);
		getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		// A null key means a full refresh: it becomes the empty string, which matches the summary
		// branches but not the touch toast.
		this.onSharedPreferenceChanged(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()), null);
		
    	Preference sharePreference = findPreference("share");  
    	// Opens the system share chooser with a plain-text recommendation; any failure to start it
    	// is ignored, and returning true marks the click as handled.
    	sharePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
    		@Override 
        	public boolean onPreferenceClick(Preference preference) {
    			try {
	    			Intent i = new Intent(Intent.ACTION_SEND); 
	    			i.setType("text/plain");
	    			i.putExtra(Intent.EXTRA_SUBJECT, "The Game of Life");
	    			String extra = "Let me recommend you this live wallpaper";
	    			extra += ":\n";
	    			extra += "https://play.google.com/store/apps/details?id=cdev.life"; 
	    			i.putExtra(Intent.EXTRA_TEXT, extra); 
	    			startActivity(Intent.createChooser(i, "Share")); 
    			} catch (Exception e) {}
    			return true; 
    		} 
    	}); 
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key == null) key = "";
		// The toast appears only on a real change to touch reaction, so opening the screen stays
		// silent.
		if (key.equals("touch_reaction")) {
			toast("Touch Reaction: ", sharedPreferences.getBoolean("touch_reaction", true) ? "ON" : "OFF");
		}
		if (key.equals("game_rules") || key.equals("")) {
			Preference gameRulesPref = findPreference("game_rules");
			// Uses the same default rule name as the wallpaper engine, so the summary names the
			// rule that actually runs.
			gameRulesPref.setSummary("Current rules: " + sharedPreferences.getString("game_rules", "Game of Life (Default)"));
		}
		if (key.equals("shape") || key.equals("")) {
			Preference shapePref = findPreference("shape");
			shapePref.setSummary("Current shape: " + sharedPreferences.getString("shape", "Circle"));
		}
	}
	
	/**
	 * Asks the system live wallpaper picker to preselect this package's MyWallpaperService; if the
	 * intent can't start, a toast tells the user to set the wallpaper by hand.
	 */
	public void activateThisWallpaper(View v) {
		try {
			// wallpaper intent
			ComponentName component = new ComponentName(getPackageName(), getPackageName() + ".MyWallpaperService");
			Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			toast("Something went wrong. You must set this live wallpaper on your own.");
		}
	}
	
	// Custom Toast messages
	@SuppressLint("ShowToast")
	private void toast(String text, String more) {
		View layout = this.getLayoutInflater().inflate(R.layout.toast, null);
		TextView text_view = (TextView)layout.findViewById(R.id.text);
		text_view.setText(text);
		TextView more_view = (TextView)layout.findViewById(R.id.more);
		more_view.setText(more);
		// With no second line, the more view is removed from its parent so it takes no space in
		// the toast.
		if (more.equals("")) {
			((ViewManager)more_view.getParent()).removeView(more_view);
		}
		// A toast with a custom layout is built with setView on a new Toast instead of makeText.
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	private void toast(String text) {
		toast(text, "");
	}
}
