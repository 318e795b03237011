// Stand-in for the support library list fragment: the framework android.app.ListFragment under the
// support name.
package android.support.v4.app;

public class ListFragment extends android.app.ListFragment {
}
