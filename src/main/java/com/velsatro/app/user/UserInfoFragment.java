/*
 * Shows the signed-in user screen inside MainActivity, hiding the action bar's right icon when the
 * view is created. The logout button tells the API client to log out and then navigates up one
 * level.
 */
package com.velsatro.app.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.velsatro.app.MainActivity;

import app.http.ApiClient;
import app.prefs.LayoutRes;
import app.drawable.ViewIds;

public class UserInfoFragment extends Fragment {
    public Button logoutButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_user_info, container, false);

        logoutButton = view.findViewById(ViewIds.logout);

        // The cast assumes MainActivity is the host, and any other host activity throws
        // ClassCastException here.
        MainActivity act = (MainActivity) getActivity();
        act.getActionBarView().setRightIconVisibility(View.INVISIBLE);
        logoutButton.setOnClickListener(v -> {
            ApiClient.getInstance().logout();
            // Navigation happens right after the logout call, without waiting on any result.
            Navigation.findNavController(requireView()).navigateUp();
        });

        return view;
    }

}
