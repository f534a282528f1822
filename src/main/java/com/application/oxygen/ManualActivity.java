/*
 * Reads the unit's IP address from a text field, saves it in the same private preferences that
 * MainActivity.onCreate reads at start, and asks the hosting MainActivity to connect to it. This
 * screen stays shown until that connection gets an ID reply and MainActivity swaps in the home
 * screen.
 */
package com.application.oxygen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Manual connection screen: takes the unit's IP address, saves it and lets MainActivity reach
 * the unit.
 */
public class ManualActivity extends Fragment {

    /**
     * Preference file name and key shared with MainActivity.onCreate, which reads the saved
     * address through them.
     */
    static final String PREFERENCES = "connection";
    static final String IP = "ip";
    private static String lastIp = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_manual, container, false);
        EditText ipAddress = view.findViewById(R.id.ipAddress);
        Button connect = view.findViewById(R.id.connect);
        connect.setOnClickListener(v -> {
            String ip = ipAddress.getText().toString().trim();
            // A blank entry, spaces included since the text is trimmed first, stops here with a
            // toast, so nothing is saved or sent.
            if (ip.isEmpty()) {
                Toast.makeText(getContext(), "Enter the IP address of the unit", Toast.LENGTH_SHORT).show();
                return;
            }
            lastIp = ip;
            // apply() writes in the background, and connect below does not wait for it because it
            // is given ip directly.
            requireContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                    .edit().putString(IP, ip).apply();
            HomeFragment.setReset(false);
            ((MainActivity) requireActivity()).connect(ip);
        });
        return view;
    }

    public static String getLastIp() {
        return "http://" + lastIp + "/";
    }
}
