// Empty stand-in so that Glide 3.7.0 compiles and loads beside androidx; the app has no such fragments.
package android.support.v4.app;

public class Fragment {
}
