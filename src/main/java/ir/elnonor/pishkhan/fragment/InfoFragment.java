/*
 * Info screen with four rows: about us, contact us, privacy policies and terms of use. setupView
 * gives each row a click handler that opens an ArticlesFragment built from that row's title and
 * URL string resources. The handler replaces the full-screen container and adds the change to the
 * back stack.
 */
package ir.elnonor.pishkhan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.elnonor.pishkhan.R;

public class InfoFragment extends Fragment {

    /**
     * Used only to attach the click listeners in setupView; each row is looked up in fragment_info
     * by its own id.
     */
    private View mAboutUs;
    private View mContactUs;
    private View mPrivacyPolicies;
    private View mTermsOfUse;

    /**
     * Adds nothing to the base onCreate; all setup happens once the view is inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_info, container, false);
        setupView(v);
        return v;
    }

    public void setupView(View v) {
        mAboutUs = v.findViewById(R.id.info_about_us);
        mContactUs = v.findViewById(R.id.info_contact_us);
        mPrivacyPolicies = v.findViewById(R.id.info_privacy_policies);
        mTermsOfUse = v.findViewById(R.id.info_terms_of_use);

        mAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title and URL come in pairs of string resources, so changing what a row
                // opens means changing both of its resources.
                ArticlesFragment fragment = ArticlesFragment.newInstance(getString(R.string.info_about_us),getString(R.string.info_about_us_url) );
                // Replaces fragment_container_full rather than the main container and adds to the
                // back stack under the class name, so back returns here.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container_full, fragment)
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
            }
        });
        // The other three rows differ only in their string resources; all of them replace the same
        // container in the same way.
        mContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticlesFragment fragment = ArticlesFragment.newInstance(getString(R.string.info_contact_us), getString(R.string.info_contact_us_url));
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container_full, fragment)
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
            }
        });
        mPrivacyPolicies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticlesFragment fragment = ArticlesFragment.newInstance(getString(R.string.info_privacy_policies),getString(R.string.info_privacy_policies_url));
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container_full, fragment)
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
            }
        });
        mTermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticlesFragment fragment = ArticlesFragment.newInstance(getString(R.string.info_terms_of_use), getString(R.string.info_terms_of_use_url));
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container_full, fragment)
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
            }
        });
    }
}
