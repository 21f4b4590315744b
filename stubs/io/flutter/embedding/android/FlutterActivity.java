// Stand-in for Flutter's host activity (stubs/, see README): an Activity whose lifecycle reaches the
// observers that plugins add, as androidx's LifecycleRegistry would (an observer added late is
// first brought up to the current state).
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycling;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * No main-thread check is made, unlike androidx's LifecycleRegistry, which throws when called off
 * the main thread.
 */
public class FlutterActivity extends Activity implements LifecycleOwner {
    private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
    private Lifecycle.State state = Lifecycle.State.INITIALIZED;

    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void addObserver(LifecycleObserver observer) {
            LifecycleEventObserver eventObserver = Lifecycling.lifecycleEventObserver(observer);
            // Adding an observer already present replaces it and replays the catch-up events;
            // LifecycleRegistry ignores a repeated add.
            observers.put(observer, eventObserver);
            for (Lifecycle.State s : new Lifecycle.State[]{Lifecycle.State.CREATED, Lifecycle.State.STARTED, Lifecycle.State.RESUMED}) {
                if (state.isAtLeast(s)) {
                    eventObserver.onStateChanged(FlutterActivity.this, Lifecycle.Event.upTo(s));
                }
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public Lifecycle.State getCurrentState() {
            return state;
        }
    };

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private void dispatch(Lifecycle.Event event) {
        state = event.getTargetState();
        for (LifecycleEventObserver observer : new ArrayList<>(observers.values())) {
            observer.onStateChanged(this, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        dispatch(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        dispatch(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        dispatch(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
