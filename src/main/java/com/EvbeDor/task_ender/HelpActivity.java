/*
 * Shows a fixed help screen. onCreate removes the window title, inflates the layout, looks up four
 * TextViews and fills each with a literal string: a header, the latest changes, a feature list and
 * a product description. The text lives in code, so changing the help means editing these
 * literals, whose line breaks come from "\n" inside them.
 */
package com.EvbeDor.task_ender;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class HelpActivity extends Activity {
	/**
	 * Bound once by connectorFunction and written only in onCreate.
	 */
	TextView headertextView, whatsnewtextView, featureOfApptextView,
			descriptiontextView;
	String headerString, whatsnewString, featureOfAppString, descriptionString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		// Must run after setContentView; before the layout is attached, findViewById returns null
		// and the setText calls below would throw a NullPointerException.
		connectorFunction();
		headerString = "Task Ender Free v4.0.4a\nCopyright(c) 2014.\n";
		headertextView.setText(headerString);
		whatsnewString = "Whats New Update-v4.0.4a\n*\tDifferent devices support problem fix.\n* Bug fix and performance improved.\n";
		whatsnewtextView.setText(whatsnewString);
		// Each numbered feature is followed by an indented line starting with "#" that explains
		// it, and a "More About" section closes the text; the whole block goes into one TextView.
		featureOfAppString = "Features\n1. Show Notification\n  # it will help you to reach upto the application from any where in the device.\n2. Default click action\n  # Through this you can controll what happen when you click on the app's.\n3. Default long click action\n  # Through this you can controll what happen when you long click on the app's.\n4. Ignore list\n  # Througn this you can see and manage the app's which are ignored by you(Now you can ignore those app's which you doesn't want to kill).\n5. Ignore service and front app\n  # Ignore service,font app's (On android 2.2 or up ,Services app's can't be kill[after some time they again restart] So you can easily ignore these app's.Otherwise you can Long Press on them and Force Stop them.\n6. Start auto kill\n  # Through this option you can start auto kill feature,and time for next auto kill will be shown on title bar of main screen.\n7. Auto kill frequency\n  # Througn this you can select the timing interval for autokill feature.\n8. Level\n  # Here you can select any one killing mode(for autokill) among three.(more deatils about these mode refere below)\n9. Security level\n  # Here you can select the security level.For ignoring the system app's you can select security level --> High\n\nMore About...\n\n @ Auto Kill Feautre:\n-On Auto Kill if you check the checkbox of start auto kill then auto kill feature will start it will show the auto kill time on the above title bar of the application\n-Through Auto kill frequency you can able to select the interval for the auto kill\n-And through Level you can able to select the killing level of task's\n\n#Safe=it will kill only those task's which has been taking memory and not been running.\n\n#Normal=it will kill all those task's which has been taking memory uselessy and not been utlilizing from long time.\n\n#Brutal=it will kill all the task's weather it is service or foreground.\nNOTE:- On Restart of your Device it will not require to again start the auto kill if you start an autokil feature then on restart of your device also it will maintaine its autokill fuction so no need to again start the function.\n";
		featureOfApptextView.setText(featureOfAppString);
		descriptionString = "Description Of Product\n1. Title bar\n  # It is a usefull title bar,here you can see available memory of your device,and next autokill time if you have select autokill feature.\n2. Refresh button\n  # Inorder to refresh the current app list.\n3. Kill all button\n  # Through this you can kill all the app's which are shown on list.\n4. Sliding drawer(handle --> app logo)\n  # Slide it from right side of screen to leftside of screen(or simply tap one time on the handle of drawer) inorder to open it.\n5. Color\n  # Through this option you can select the transparency level of the tile's in which app's are shown.\n6. Kill selected app\n  # Through this option you can kill the selected app's.\n7. Menu\n  # By clicking this you can go to the menu of the app.\nMore About...\n\n @ Menu option:\n-Setting--> go to the setting's of the app.\n-Report Bug--> you can write us your issue.\n-Help--> go to the description screen.\n-Rate--> you can give rating(stars from 1 to 5) to this app.\n-Service--> go to the Running services screen\n-Exit--> For exit from the app.";
		descriptiontextView.setText(descriptionString);
	}

	/**
	 * Each id must exist in activity_help, or the matching field stays null and its setText call
	 * in onCreate throws.
	 */
	private void connectorFunction() {
		headertextView = (TextView) findViewById(R.id.headerTextView);
		whatsnewtextView = (TextView) findViewById(R.id.updateNewTextView);
		featureOfApptextView = (TextView) findViewById(R.id.featureOfAppTextView);
		descriptiontextView = (TextView) findViewById(R.id.descriptionOfTextView);
	}

}
