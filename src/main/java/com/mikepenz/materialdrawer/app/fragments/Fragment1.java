package com.mikepenz.materialdrawer.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mikepenz.materialdrawer.app.R;

/**
 * The electronic diary: the education portal's diary page in a WebView. MainActivity opens it only
 * when online.
 */
public class Fragment1 extends Fragment {

    public static Fragment1 newInstance(String text) {
        Fragment1 f = new Fragment1();
        Bundle b = new Bundle();
        b.putString("title", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_1, container, false);
        getActivity().setTitle("Электронный дневник");
        WebView web = (WebView) v.findViewById(R.id.webView);
        // Links of the portal open inside the WebView rather than in a browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl("http://www.edu-portal.example/diary/");
        return v;
    }
}
