package cn.velnorex.mobile.carservice.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The navigation screen: shows the route it is handed (extras "start" and "end"). */
public class BaiduNavigatorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView route = new TextView(this);
        // If an extra is missing, string concatenation shows it as "null".
        route.setText("导航：" + getIntent().getStringExtra("start") + " → " + getIntent().getStringExtra("end"));
        setContentView(route);
    }
}
