// Stand-in for the event bus under its obfuscated name (greenrobot 2.x conventions: subscribers
// declare onEvent/onEventMainThread methods). Hands on to the served de.greenrobot EventBus, so
// events posted with EventBus.getDefault().post(...) reach the subscribers registered here.
package b.a.a;

import de.greenrobot.event.EventBus;

public class c_2 {

    private static final c_2 sDefault = new c_2();

    /** The default bus. */
    public static c_2 a() {
        return sDefault;
    }

    /** Registers a subscriber. */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** Unregisters a subscriber. */
    public void d(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
