/*
 * Hosts import and export as two tabs of a ViewPager2 from KitKat on; older versions get a
 * not-compatible layout and no tabs. It also defines the request codes and the salt used by the
 * export code.
 */
package org.godotengine.ACDTools

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class Esportazione_dati : Fragment() {
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Matches the KITKAT requirement on Esporta.onActivityResult; below it, onViewCreated sets
        // nothing up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return inflater.inflate(R.layout.fragment_esportazione_dati, container, false)
        } else {
            return inflater.inflate(R.layout.fragment_exporinp_not_compatible, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Position 0 is import and position 1 is export, and nomi lists the tab titles in the
            // same order.
            var fragments = arrayOf(
                    Importa(), Esporta()
            )
            var nomi = arrayOf(getString(R.string.import_file), getString(R.string.export_file))
            val viewPager = view.findViewById<ViewPager2>(R.id.viewPager)
            val tabLayout = view.findViewById<TabLayout>(R.id.tablayout)
            // createFragment hands back the instances created above rather than new ones.
            viewPager.adapter = object : FragmentStateAdapter(this) {
                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getItemCount(): Int {
                    return fragments.size
                }
            }
            TabLayoutMediator(
                    tabLayout,
                    viewPager,
                    TabLayoutMediator.TabConfigurationStrategy() { tab, position ->
                        tab.text = nomi[position]
                    }
            ).attach()
        }
    }
}

/**
 * Request code checked in Esporta.onActivityResult to recognise the export picker's result.
 */
val ESPORTA = 2
/**
 * Import request code, distinct from ESPORTA.
 */
val IMPORTA = 1
/**
 * Salt that cifra passes to PBEKeySpec; decrypting must use the same bytes.
 */
val salt = byteArrayOf(
    0x00, 0x00, 0x00, 0x00,
    0x00, 0x00, 0x00, 0x00
)
