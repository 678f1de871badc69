// Stand-in for the Flutter embedding's FlutterActivity: no Dart runs; the engine stand-in keeps
// what goes towards Dart.
package io.flutter.embedding.android;

import android.content.Intent;
import android.os.Bundle;

import B4.j_2;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends m4.d_2 {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.attachToActivity(new j_2(this));
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine != null) {
            flutterEngine.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        j_2 binding = flutterEngine == null ? null : flutterEngine.getActivityBinding();
        if (binding != null) {
            for (j_2.PermissionsListener listener : binding.h) {
                // Stops at the first listener that returns true; Flutter's engine hands the result
                // to every listener.
                if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    return;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        j_2 binding = flutterEngine == null ? null : flutterEngine.getActivityBinding();
        if (binding != null) {
            for (j_2.ResultListener listener : binding.i) {
                // Here too the first consuming listener ends the loop.
                if (listener.onActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        }
    }
}
