/*
 * Inflates the main activity layout and holds typed references to its toolbar, list and three
 * floating buttons, so callers skip repeated view lookups. Both inflate overloads build the view
 * tree and pass it to bind, which looks up each required child by id in a fixed order and builds
 * the instance only when all five are found. getRoot returns the top view that bind cast to a
 * CoordinatorLayout.
 */
package ch.torrelin.gpstest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.torrelin.gpstest.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Top of the inflated tree; bind casts it to CoordinatorLayout, so a layout with another root
     * type fails with ClassCastException.
     */
    private final CoordinatorLayout rootView;

    public final FloatingActionButton floatingActionButton;

    public final FloatingActionButton floatingActionButton2;

    public final FloatingActionButton floatingActionButton3;

    public final ListView lvTodoList;

    public final MaterialToolbar materialToolbar;

    private ActivityMainBinding(CoordinatorLayout rootView, FloatingActionButton floatingActionButton,
            FloatingActionButton floatingActionButton2, FloatingActionButton floatingActionButton3, ListView lvTodoList,
            MaterialToolbar materialToolbar) {
        this.rootView = rootView;
        this.floatingActionButton = floatingActionButton;
        this.floatingActionButton2 = floatingActionButton2;
        this.floatingActionButton3 = floatingActionButton3;
        this.lvTodoList = lvTodoList;
        this.materialToolbar = materialToolbar;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With no parent, the view is inflated detached and is not added anywhere.
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached and adds the view afterwards; when attachToParent is true, parent must
        // be non-null or addView throws NullPointerException.
        View view = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ActivityMainBinding bind(View rootView) {
        // Holds the id tried most recently, so after a break it names the first child that was not
        // found.
        int id;
        // A failed lookup breaks out of this labeled block to the error path below, so the
        // constructor runs only when all five views exist.
        missingId: {
            id = R.id.floatingActionButton;
            FloatingActionButton floatingActionButton = ViewBindings.findChildViewById(rootView, id);
            if (floatingActionButton == null) {
                break missingId;
            }

            id = R.id.floatingActionButton2;
            FloatingActionButton floatingActionButton2 = ViewBindings.findChildViewById(rootView, id);
            if (floatingActionButton2 == null) {
                break missingId;
            }

            id = R.id.floatingActionButton3;
            FloatingActionButton floatingActionButton3 = ViewBindings.findChildViewById(rootView, id);
            if (floatingActionButton3 == null) {
                break missingId;
            }

            id = R.id.lvTodoList;
            ListView lvTodoList = ViewBindings.findChildViewById(rootView, id);
            if (lvTodoList == null) {
                break missingId;
            }

            id = R.id.materialToolbar;
            MaterialToolbar materialToolbar = ViewBindings.findChildViewById(rootView, id);
            if (materialToolbar == null) {
                break missingId;
            }

            return new ActivityMainBinding((CoordinatorLayout) rootView, floatingActionButton,
                    floatingActionButton2, floatingActionButton3, lvTodoList, materialToolbar);
        }
        // For example, if only lvTodoList is absent, id still equals R.id.lvTodoList here, and the
        // message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
