package app.ui;

import androidx.fragment.app.Fragment;

/**
 * A screen that hosts other screens as its child fragments and keeps the action bar as it sets it.
 */
public class HostFragment extends Fragment {
}
