/*
 * Shows one category of skins in a grid, chosen by the page number in the fragment arguments: 0
 * maps to girls, 1 to boys, 2 to other. The skin list is not loaded here. It arrives as a sticky
 * TransferSkinData event once the fragment registers in onStart, and it is filtered into mData for
 * the adapter. Tapping an item opens one PreviewFragment for the skin's id. On some taps it also
 * posts ShowAds(2) for another subscriber.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinData;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.ShowAds;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.TransferSkinData;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.UpdateFavorites;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/** One pager tab: a grid of the skins of a single category (0 girls, 1 boys, 2 other). */
public class PageFragment extends Fragment {
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    /**
     * Indexed by pageNumber, so a page number outside 0 to 2 throws when the skin list arrives.
     */
    private static final String[] CATEGORIES = {"girls", "boys", "other"};

    private int pageNumber;
    /**
     * Counts taps for this fragment instance only; it restarts at 0 when the fragment is
     * recreated.
     */
    private int countAd;
    /**
     * Final and refilled in place, so the adapter and the click listener always share this one
     * list.
     */
    private final ArrayList<SkinData> mData = new ArrayList<>();
    private RecyclerViewAdapter adapter;

    public static PageFragment newInstance(int position) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_PAGE_NUMBER, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid is built in code rather than inflated, and it fills its container.
        RecyclerView gv = new RecyclerView(requireContext());
        gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Four columns in landscape, two otherwise.
        int gcount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 2;
        gv.setLayoutManager(new GridLayoutManager(getContext(), gcount));
        adapter = new RecyclerViewAdapter(getContext(), mData);
        gv.setAdapter(adapter);
        gv.addOnItemTouchListener(new RecyclerItemClickListener(requireContext().getApplicationContext(), gv,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        FragmentManager fm = requireActivity().getSupportFragmentManager();
                        if (fm.findFragmentByTag("skins_fragment") == null) {
                            fm.beginTransaction()
                                    .add(PreviewFragment.newInstance(mData.get(position).getId().intValue()), "skins_fragment")
                                    .commitAllowingStateLoss();
                        }
                        // countAd starts at 0, so the event goes out on the 2nd, 5th, 8th tap and
                        // so on (countAd 1, 4, 7).
                        if (countAd % 3 == 1) {
                            EventBus.getDefault().post(new ShowAds(2));
                        }
                        countAd++;
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
        return gv;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers the last sticky TransferSkinData at once, which fills this page.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TransferSkinData event) {
        mData.clear();
        for (SkinData skin : event.data) {
            // A skin with a null category never matches and is skipped.
            if (CATEGORIES[pageNumber].equals(skin.getCategory())) {
                mData.add(skin);
            }
        }
        // The null check skips the refresh when no grid has been built.
        if (adapter != null) {
            adapter.setItems(mData);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateFavorites event) {
        if (event.message == 1 && adapter != null) {
            // Only redraws the rows; the list itself is not reloaded.
            adapter.notifyDataSetChanged();
        }
    }
}
