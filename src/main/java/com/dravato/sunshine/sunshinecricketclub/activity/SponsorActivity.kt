/*
 * Lists sponsor names in a two-column staggered grid: initialize sets up the RecyclerView, fills
 * it with a fixed in-memory list of names through an adapter, and wires the floating button to go
 * back. The base class onCreate sets the sponsor layout before initialize runs, so the view
 * lookups here find their views.
 */
package com.dravato.sunshine.sunshinecricketclub.activity

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

import com.dravato.sunshine.sunshinecricketclub.R
import com.dravato.sunshine.sunshinecricketclub.adapter.SolventRecyclerViewAdapter

class SponsorActivity : SunshineBuilderActivity() {

    override fun getLayoutView(): Int {
        return R.layout.sponsor_activity
    }

    override fun initialize(savedInstanceState: Bundle?) {
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change;
        // the view is looked up again for each call in this method.
        findViewById<RecyclerView>(R.id.sponsor_recycler_view).setHasFixedSize(true)

        // Two spans laid out vertically, so items fill two columns and the list scrolls up and
        // down, with item heights in each column free to differ.
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.sponsor_recycler_view).setLayoutManager(staggeredGridLayoutManager)

        val sponsorList = getListItemData()

        // The adapter receives this activity as context and the name list; what each cell shows is
        // decided by the adapter.
        val rcAdapter = SolventRecyclerViewAdapter(this, sponsorList)

        findViewById<RecyclerView>(R.id.sponsor_recycler_view).setAdapter(rcAdapter)

        // Back goes through the overridden onBackPressed in the base class, which plays the
        // left-to-right slide and finishes this screen.
        findViewById<FloatingActionButton>(R.id.sponsor_view_float_button).setOnClickListener {
            onBackPressed()
        }

    }

    /**
     * Builds the 40 names in display order, one add per grid position, so the order of items in
     * the grid follows the order of these calls.
     */
    private fun getListItemData(): List<String> {
        val listViewItems = ArrayList<String>()

        // 1st
        listViewItems.add("Rudra Bullet")
        // 2nd
        listViewItems.add("Ganpati Hospital")
        //3rd
        listViewItems.add("Adarsh Hospital")
        //4th
        listViewItems.add("Chanda Mama")
        //5th
        listViewItems.add("Amide")
        // 6th
        listViewItems.add("Baba Sports")
        // 7th
        listViewItems.add("Arjun Example")
        // 8th
        listViewItems.add("Rohan Example")
        // 9th
        listViewItems.add("Kumar Sports")
        // 10th
        listViewItems.add("Vaishali Sports")
        // 11th
        listViewItems.add("M.S. Jewellers")
        // 12th
        listViewItems.add("Bhartiye Abhushanalaya")
        // 13th
        listViewItems.add("Soni Alankar")
        // 14th
        listViewItems.add("Media Cafe")
        // 15th
        listViewItems.add("Manu Painters World")
        // 16th
        listViewItems.add("Bath & Fittings")
        // 17th
        listViewItems.add("Shiv Shakti Mobile")
        // 18th
        listViewItems.add("Rani Steel Xiomi Mobile")
        // 19th
        listViewItems.add("Annapurna Mobile")
        // 20th
        listViewItems.add("Anga Appreal Pvt. Ltd.")
        // 21th
        listViewItems.add("Avatar Enterprises")
        // 22th
        listViewItems.add("Rahi Classes")
        // 23th
        listViewItems.add("R.C. Cola")
        // 24th
        listViewItems.add("Jai Mata Di Light & Sound")
        // 25th
        listViewItems.add("Ashtha Hospital")
        // 26th
        listViewItems.add("Blue Safe R.O. System")
        // 27th
        listViewItems.add("Mount Fort English School")
        // 28th
        listViewItems.add("Pappu Tent Tangaul")
        // 29th
        listViewItems.add("Vijay Tent")
        // 30th
        listViewItems.add("Vikram Example")
        // 31st
        listViewItems.add("Nikhil Example")
        // 32nd
        listViewItems.add("Deepak Example")
        // 33rd
        listViewItems.add("Welcome Corner")
        // 34th
        listViewItems.add("Bablu Chicken Center")
        // 35th
        listViewItems.add("Golden kadi")
        // 36th
        listViewItems.add("Manoj")
        // 37th
        listViewItems.add("Karan Example")
        // 38th
        listViewItems.add("Sagar Garments")
        // 39th
        listViewItems.add("Sri Ram Traders")
        // 40th
        listViewItems.add("Privashi I.T.I.")

        // The mutable ArrayList is handed out typed as a read-only List.
        return listViewItems
    }

}
