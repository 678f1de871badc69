// Stand-in for the Flutter engine: it runs no Dart. It holds the messenger that keeps what goes
// towards Dart, the navigation channel, the JNI handle and the plugins with their bindings.
package io.flutter.embedding.engine;

import android.content.Context;

import B0.c_2;
import B4.j_2;

import io.flutter.embedding.engine.systemchannels.NavigationChannel;

import java.util.ArrayList;
import java.util.List;

import w4.f;

public class FlutterEngine {
    private final c_2 pluginBinding;
    private final f messenger = new f();
    private final NavigationChannel navigationChannel = new NavigationChannel(messenger);
    private final FlutterJNI flutterJNI = new FlutterJNI();
    private final List<s4.a_2> plugins = new ArrayList<>();
    private j_2 activityBinding;

    public FlutterEngine(Context context) {
        this.pluginBinding = new c_2(context.getApplicationContext(), null, messenger);
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public f getDartExecutor() {
        return messenger;
    }

    public FlutterJNI getFlutterJNI() {
        return flutterJNI;
    }

    public List<s4.a_2> getPlugins() {
        return plugins;
    }

    public j_2 getActivityBinding() {
        return activityBinding;
    }

    /** Attaches the plugin to the engine and, when an activity is attached, to the activity. */
    public void addPlugin(s4.a_2 plugin) {
        plugins.add(plugin);
        plugin.q(pluginBinding);
        if (activityBinding != null && plugin instanceof t4.a_2) {
            ((t4.a_2) plugin).e(activityBinding);
        }
    }

    public void attachToActivity(j_2 binding) {
        activityBinding = binding;
        for (s4.a_2 plugin : plugins) {
            if (plugin instanceof t4.a_2) {
                ((t4.a_2) plugin).e(binding);
            }
        }
    }

    /** Detaches the plugins from the activity, then from the engine. */
    public void destroy() {
        for (s4.a_2 plugin : plugins) {
            if (activityBinding != null && plugin instanceof t4.a_2) {
                ((t4.a_2) plugin).d();
            }
        }
        activityBinding = null;
        for (s4.a_2 plugin : plugins) {
            plugin.i(pluginBinding);
        }
        plugins.clear();
    }
}
