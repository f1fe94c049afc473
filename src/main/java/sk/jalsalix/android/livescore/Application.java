/*
 * Loads the app's native library and sends every activity request, whatever its identifier, to
 * ActionBarActivity, while forms use FormActionBarActivity.
 */
package sk.jalsalix.android.livescore;

public class Application extends com.evdavia.mwl.Application {

    @Override
    protected void loadNativeLibrary () {
        System.loadLibrary("nike_livescore");
    }

    @Override public Class<?> getActivityClassForIntent(int identifier) {
        return ActionBarActivity.class;
    }

    @Override
    public Class<?> getFormActivityClass() {
        return FormActionBarActivity.class;
    }

    @Override
    public void onCreate () {
        super.onCreate();
    }
}
