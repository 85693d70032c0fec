package com.cyrorel.os;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrorel.page.abroad.AbstractEmptyDialogPage;

import java.util.ArrayList;

/**
 * Host of the SDK pages: a stack of AbstractEmptyDialogPage, the top one shown. Started with the
 * first page's class name in EXTRA_PAGE; closes when the last page goes back.
 */
public class PageActivity extends Activity implements IPageManager {

    private static final String TAG = "@CyroRel.PageActivity";
    public static final String EXTRA_PAGE = "extra.page";

    private final ArrayList<AbstractEmptyDialogPage> pages = new ArrayList<>();
    private FrameLayout root;

    /** Starts the host on a page; extras (may be null) go with the intent for the page to read. */
    public static void open(Activity from, Class<?> page, Bundle extras) {
        MyEngine.getEngine().init(from);
        Intent intent = new Intent(from, PageActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Put after the extras, so an extras key with the same name cannot replace the page.
        intent.putExtra(EXTRA_PAGE, page.getName());
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyEngine.getEngine().init(this);
        root = new FrameLayout(this);
        // 50% black (alpha 128 of 255) dims whatever lies behind the pages.
        root.setBackgroundColor(Color.argb(128, 0, 0, 0));
        setContentView(root);
        try {
            // A missing extra makes forName throw, and the host then finishes.
            forward(Class.forName(getIntent().getStringExtra(EXTRA_PAGE)));
        } catch (Exception e) {
            Log.e(TAG, "no page to open", e);
            finish();
        }
    }

    public AbstractEmptyDialogPage getTopPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    @Override
    public void forward(Class<?> pageClass) {
        AbstractEmptyDialogPage page;
        try {
            // A page needs a public no-argument constructor; on failure the stack is left
            // unchanged.
            page = (AbstractEmptyDialogPage) pageClass.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + pageClass, e);
            return;
        }
        // Attached before onCreate, so the page has its activity while building its views.
        page.attach(this);
        pages.add(page);
        page.onCreate(null);
        // Called after onCreate, so a content view set there is shown.
        showTop();
    }

    @Override
    public void back() {
        if (!pages.isEmpty()) {
            // The removed page's onDestroy also dismisses its loading dialog.
            pages.remove(pages.size() - 1).onDestroy();
        }
        if (pages.isEmpty()) {
            finish();
        } else {
            showTop();
        }
    }

    @Override
    public void clearAllPageStack() {
        // The top page stays and stays shown; only the pages below it are destroyed.
        while (pages.size() > 1) {
            pages.remove(0).onDestroy();
        }
    }

    private void showTop() {
        // Only the top page's view is in root; a page without a content view leaves just the dim
        // background.
        root.removeAllViews();
        AbstractEmptyDialogPage top = getTopPage();
        View view = top == null ? null : top.getContentView();
        if (view != null) {
            root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    @Override
    public void onBackPressed() {
        // Back removes one page, and the activity closes only after the last one.
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A copy is iterated so a page can forward or go back during the callback; every page
        // receives every result, not only the top one.
        for (AbstractEmptyDialogPage page : new ArrayList<>(pages)) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pages still on the stack are destroyed together with the host.
        for (AbstractEmptyDialogPage page : pages) {
            page.onDestroy();
        }
        pages.clear();
    }
}
