package il.co.calrivia.activities;

/**
 * The framework's default main screen, which ProcessController opens when the start-up flow ends;
 * an app that brings its own main screen opens that one instead.
 */
public class HomeActivity extends BaseActivity {

    @Override
    public String getScreenName() {
        return "Home";
    }
}
