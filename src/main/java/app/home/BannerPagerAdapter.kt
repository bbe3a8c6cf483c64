/*
 * Feeds a ViewPager2 with banner pages kept in an in-memory list of BannerFragment instances.
 * addBanners fills that list and createFragment returns entries from it by position, so the page
 * count is whatever addBanners has appended.
 */
package app.home

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalteza.fusionapplication.data.model.AuthModel
import com.dalteza.fusionapplication.feature.home.BannerFragment
import com.dalteza.fusionapplication.feature.home.model.BannerModel

class BannerPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return view.size
    }
    private val view: MutableList<Fragment> = mutableListOf()

    override fun createFragment(position: Int): Fragment {
        return view[position]
    }

    // Wraps the banners with a copy of the last one in front and the first one behind,
    // so the pager can loop around.
    fun addBanners(banners: ArrayList<BannerModel>, emailValidationModel: AuthModel?) {

        // For banners A, B, C the list becomes C, A, B, C, A, giving an item count of 5. An empty
        // list throws IndexOutOfBoundsException here, before anything is added.
        view.add(
            BannerFragment.newInstance(
                banners[banners.size - 1],
                emailValidationModel
            )
        )

        for (i in 0 until banners.size) {
            view.add(
                BannerFragment.newInstance(
                    banners[i],
                    emailValidationModel
                )
            )
        }

        view.add(
            BannerFragment.newInstance(
                banners[0],
                emailValidationModel
            )
        )
    }
}
