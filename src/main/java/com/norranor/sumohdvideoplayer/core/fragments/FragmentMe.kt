/*
 * Builds the Me tab from its layout. The stream button asks for text and plays it through
 * NetworkService only if Uri.parse finds a scheme plus a host or path. Every playlists emission
 * replaces both the list adapter and its click listener, so a tapped index always reads the same
 * list the rows came from.
 */
package com.norranor.sumohdvideoplayer.core.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.norranor.sumohdvideoplayer.R
import com.norranor.sumohdvideoplayer.core.NixonUtils
import com.norranor.sumohdvideoplayer.core.askText
import com.norranor.sumohdvideoplayer.core.database.NixonDatabase
import com.norranor.sumohdvideoplayer.services.NetworkService
import com.norranor.sumohdvideoplayer.tabVideo.VideoPlaylistActivity

/** The Me tab: the network stream entry and the playlists, each opening VideoPlaylistActivity. */
class FragmentMe : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_me, container, false)
        val context = requireContext()
        view.findViewById<View>(R.id.btn_network_stream).setOnClickListener {
            askText(context, R.string.network_stream, "") { url ->
                val uri = Uri.parse(url)
                // A bare host name has no scheme and is refused with a toast; a scheme with an
                // empty host still passes if a path follows.
                if (uri.scheme.isNullOrEmpty() || (uri.host.isNullOrEmpty() && uri.path.isNullOrEmpty())) NixonUtils.showToast(context, R.string.invalid_url)
                else NetworkService.play(context, url)
            }
        }
        val list = view.findViewById<ListView>(R.id.list_playlists)
        NixonDatabase.getInstance(context).dao.getPlaylists().observe(viewLifecycleOwner) { playlists ->
            list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, playlists.map { it.name })
            // Extras pId and pName carry the playlist's id and name.
            list.setOnItemClickListener { _, _, i, _ ->
                startActivity(Intent(context, VideoPlaylistActivity::class.java).putExtra("pId", playlists[i].id).putExtra("pName", playlists[i].name))
            }
        }
        return view
    }
}
