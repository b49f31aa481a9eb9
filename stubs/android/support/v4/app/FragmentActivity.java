// Empty stand-in so that Glide 3.7.0 compiles and loads beside androidx; Glide then runs through with(Activity).
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
