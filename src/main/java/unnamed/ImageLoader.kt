/*
 * Gathers unrelated static helpers for a media app. It reads, creates and extends local audio
 * playlists through MediaStore, and loads images with Picasso using placeholders chosen by
 * getPlaceholderResource. It sends badge-update broadcasts, checks overlay-window permission and
 * picks window types, and builds and validates search requests. It drives the comment context menu
 * through createCommentContextMenu, onCommentMenuItemClick and editComment. It also has byte, Okio
 * and host-parsing helpers, where toCanonicalHost depends on decodeIpv6. @JvmStatic exposes every
 * method to Java as a static call, and the image loaders share the same cache-skipping and RGB_565
 * steps.
 */
package unnamed

import app.draritra.vlive.utils.ViewUtils
import android.app.Activity
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.makeramen.roundedimageview.RoundedTransformationBuilder
import jp.wasabeef.picasso.transformations.BlurTransformation
import kotlinx.coroutines.Dispatchers
import okhttp3.internal.Util
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.Okio
import okio.Sink
import okio.Source
import java.io.File
import java.io.FileNotFoundException
import java.lang.ref.WeakReference
import java.net.IDN
import java.net.InetAddress
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import lanmevia.mb32.MainPage
import lanmevia.mb32.MyApplication
import lanmevia.mb32.classes.PlaylistItem
import lanmevia.mb32.classes.SongItem
import lanmevia.mb32.utils.MixerBoxUtils
import lanmevia.mb32k.R
import me.leolin.shortcutbadger.ShortcutBadgeException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ImageLoader {

  @JvmField
  var latch: CountDownLatch? = null

    /**
   * Interface for on list item selected.
   */
  interface PositionCallback {
    fun onPositionSelected(position: Int)
  }


  /**
   * Host of a comment list.
   */
  interface CommentHost {
    /**
     * The delete action formats this into the deleteComments URL as objectId. String.format writes
     * a null id as the text null.
     */
    fun getPostId(): String?
    fun getActivity2() : AppCompatActivity?
    fun getPageIndex(): Int
    fun getItems(): List<ContainerItem>
    fun getCallback(): PositionCallback
    fun getTrackingSource(): ListItemAdapter
  }


  /**
   * Appends one PlaylistItem for each playlist row on external storage to playlistItems, in
   * provider order because no sort order is given. The list is not cleared first, so a second call
   * adds the same playlists again. A null cursor logs a NullCursorError event and adds nothing.
   */
  @JvmStatic
  fun loadPlaylistItems(context: Context, playlistItems: ArrayList<PlaylistItem>) {
      val resolver: ContentResolver = context.getContentResolver()
      val columns = arrayOf<String>(MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.DATA)
      val c: Cursor? = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, columns, null, null, null)
      if (c == null) {
          MixerBoxUtils.logEvent(context, "NullCursorError", null)
          return
      }
      val idIndex: Int = c.getColumnIndex(MediaStore.Audio.Playlists._ID)
      val nameIndex: Int = c.getColumnIndex(MediaStore.Audio.Playlists.NAME)
      while (c.moveToNext()) {
          // Parses the playlist id with toLong, outside any try. A non-numeric id stored by the
          // provider would throw NumberFormatException out of this method.
          val uri = MediaStore.Audio.Playlists.Members.getContentUri("external", c.getString(idIndex).toLong())
          // first album art of the playlist that can be opened, else empty
          var strImage = ""
          var cursor: Cursor? = null
          try {
              // Projects only album_id, so column 0 below is the album id. The is_music != 0
              // filter limits member rows to music tracks.
              cursor = context.getContentResolver().query(uri, arrayOf("album_id"),
                      "is_music != 0 ", null, null)
              if (cursor != null) {
                  while (cursor.moveToNext()) {
                      // Walks the members in order and appends each album id to the albumart URI.
                      // The catch wraps the whole loop, so an exception from any member, such as
                      // openFileDescriptor failing for missing artwork, ends the search and leaves
                      // the playlist with an empty image.
                      val sArtworkUri = Uri
                              .parse("content://media/external/audio/albumart")
                      val albumArtUri = ContentUris.withAppendedId(sArtworkUri,
                              cursor.getString(0)
                                      .toLong())
                      val pfd = context.getContentResolver().openFileDescriptor(albumArtUri,
                              "r")
                      if (pfd != null) {
                          // The descriptor only proves the artwork can be opened. It is closed at
                          // once and only the URI string is kept.
                          pfd.close()
                          strImage = albumArtUri.toString()
                          break
                      }
                  }
              }
          } catch (ignored: Exception) {
              strImage = ""
          } finally {
              // Closes the member cursor on every path, including the break on success and the
              // catch.
              cursor?.close()
          }
          playlistItems.add(PlaylistItem(c.getString(idIndex), c.getString(nameIndex), "", "", "", "", strImage, false, 2))
      }
      c.close()
  }


  /**
   * Fills songItems with the music tracks on external storage, ordered by title. It skips rows
   * with no file path and ids the user has hidden. Without read permission it returns silently,
   * before any query and without logging.
   */
  @JvmStatic
  fun loadLocalSongs(context: Context, songItems: ArrayList<SongItem>) {
      if (!PermissionHelper.isStoragePermissionGranted(context, "android.permission.READ_EXTERNAL_STORAGE")) {
          return
      }
      // A null projection returns every column, and the four getColumnIndex calls below pick out
      // the ones needed.
      val c: Cursor? = context.getContentResolver().query(
              MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
              null,
              "is_music != 0",
              null,
              MediaStore.Audio.Media.TITLE)
      if (c == null) {
          MixerBoxUtils.logEvent(context, "NullCursorError", null)
          return
      }
      val mIdIndex: Int = c.getColumnIndex(MediaStore.Audio.Media._ID)
      val mNameIndex: Int = c.getColumnIndex(MediaStore.Audio.Media.TITLE)
      val mStrTimeIndex: Int = c.getColumnIndex(MediaStore.Audio.Media.DURATION)
      val mPathIndex: Int = c.getColumnIndex(MediaStore.Audio.Media.DATA)

      /* get hide song Id list */
      var hideSongHashSet: HashSet<*>? = Preferences.getStringSet(context, "hidemp3songs")
      // A missing stored set becomes an empty one, so no song is hidden.
      if (hideSongHashSet == null) {
          hideSongHashSet = HashSet<Any?>()
      }
      while (c.moveToNext()) {
          // A row with a null DATA path is dropped before the hidden-id test, so no SongItem gets
          // a null path.
          if (c.getString(mPathIndex) == null || hideSongHashSet.contains("" + c.getLong(mIdIndex))) {
              continue
          }
          // Duration is read in milliseconds and integer division turns it into whole seconds, for
          // example 215900 becomes "215". The path is URI-encoded here, while loadPlaylistSongs
          // passes it unencoded.
          songItems.add(SongItem(
                  java.lang.String.valueOf(c.getLong(mIdIndex)),
                  c.getString(mNameIndex),
                  java.lang.String.valueOf(c.getLong(mStrTimeIndex) / 1000),
                  Uri.encode(c.getString(mPathIndex)),
                  0,
                  2,
                  ""))
      }
      c.close()
  }


  /**
   * Appends the members of one playlist to songItems, in the provider's default member order. The
   * fifth constructor argument numbers them 0, 1, 2 in that order.
   */
  @JvmStatic
  fun loadPlaylistSongs(context: Context, songItems: ArrayList<SongItem>, playlistId: String) {
      // A non-numeric id such as "abc" is reported, and the method returns before any query runs.
      var id: Long = -1
      try {
          id = playlistId.toLong()
      } catch (e: NumberFormatException) {
          ErrorReporter.getInstance().report(e)
          return
      }
      var c: Cursor? = null
      c = context.getContentResolver().query(
              MediaStore.Audio.Playlists.Members.getContentUri("external", id),
              null,
              null,
              null,
              MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER)
      if (c == null) {
          MixerBoxUtils.logEvent(context, "NullCursorError", null)
          return
      }
      // Counts only the rows added in this call, so numbering starts at 0 even if songItems
      // already held entries.
      var i = 0
      // Uses the member's AUDIO_ID, not the member row's own id, as the song id. That is why
      // addSongsToPlaylist can compare these ids with audio ids.
      val mIdIndex: Int = c.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)
      val mNameIndex: Int = c.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE)
      val mStrTimeIndex: Int = c.getColumnIndex(MediaStore.Audio.Playlists.Members.DURATION)
      val mPathIndex: Int = c.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA)
      while (c.moveToNext()) {
          songItems.add(SongItem(
                  java.lang.String.valueOf(c.getLong(mIdIndex)), c.getString(mNameIndex), java.lang.String.valueOf(c.getLong(mStrTimeIndex) / 1000),
                  c.getString(mPathIndex),
                  i, 2, ""))
          i++
      }
      c.close()
  }


  /**
   * Checks a request object and forwards its payload. On failure the handler gets handleFailure
   * with an IllegalArgumentException that carries the whole request text, and nothing is posted.
   */
  @JvmStatic
  fun handleSearchResponse(res: JSONObject, handler: NetworkResponseCallback) {
      val path = ApiClient.buildRequest(MyApplication.appContext, res)
      val payload = res.optJSONObject("payload")
      // All three must hold: ApiClient.buildRequest gives a non-empty path, a payload object
      // exists, and it has a non-null q. JSONObject.put with a null value removes the key, so a
      // request from buildSearchRequest with a null query fails here.
      if (TextUtils.isEmpty(path) || payload == null || payload.isNull("q")) {
          handler.handleFailure(null, null,
                  IllegalArgumentException(String.format("Search API data might be illegal. %s", res.toString())))
          return
      }
      ApiClient.postJson(path, payload, handler)
  }

  /**
   * On API 26 and later it first broadcasts a copy of the intent with the generic badge-update
   * action. If that copy reached no receiver, or on older APIs, it broadcasts the caller's intent
   * unchanged. A ShortcutBadgeException from that last broadcast goes to the caller.
   */
  @JvmStatic
  @Throws(ShortcutBadgeException::class)
  fun sendBadgeUpdate(context: Context, intent: Intent) {
      var sendUpdateBySdk = false
      if (Build.VERSION.SDK_INT >= 26) {
          // The copy keeps the caller's extras and changes only the action. The original intent
          // stays intact for the fallback broadcast.
          val updateIntent = Intent(intent)
          updateIntent.action = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE"
          try {
              broadcastIntent(context, updateIntent)
              sendUpdateBySdk = true
          } catch (ignored: ShortcutBadgeException) {
          }
      }
      if (sendUpdateBySdk) {
          return
      }
      broadcastIntent(context, intent)
  }


  /**
   * Returns the broadcast receivers for the intent, never null.
   */
  @JvmStatic
  fun queryBroadcastReceivers(
          context: Context,
          intent: Intent
  ): List<ResolveInfo> {
  
      val receivers = context.packageManager
              .queryBroadcastReceivers(intent, 0)
  
      // Flags 0 requests no extra match filtering. An empty list makes broadcastIntent throw.
      return receivers ?: Collections.emptyList()
  }


  /**
   * Sends the intent to every receiver that resolves it.
   */
  @JvmStatic
  @Throws(ShortcutBadgeException::class)
  fun broadcastIntent(
          context: Context,
          intent: Intent
  ) {
      val receivers = queryBroadcastReceivers(context, intent)
      // No receiver means the action is not supported. The exception is what lets sendBadgeUpdate
      // fall back to the caller's intent.
      if (receivers.size == 0) {
          throw ShortcutBadgeException("unable to resolve intent: $intent")
      }
      for (resolveInfo in receivers) {
          // Makes a fresh copy for each receiver, so setPackage for one receiver does not carry
          // over to the next. Each copy is sent only to that receiver's package.
          val broadcastIntent = Intent(intent)
          if (resolveInfo != null) {
              broadcastIntent.setPackage(
                      resolveInfo.resolvePackageName)
              context.sendBroadcast(broadcastIntent)
          }
      }
  }


  // Menu items: 0 car mode, 1 champion, 2 mailbox, 3 done reorder, 4 search.
  @JvmStatic
  fun updateMenuVisibility(context: Context, menu: Menu, fragmentType: AppConstants.FragmentType?) {
      // Casts context to MainPage, so any other Context throws ClassCastException. In limited mode
      // only items 0, 2 and 4 are hidden, and items 1 and 3 keep their current state.
      if ((context as MainPage).isLimitedMenu) {
          menu.getItem(0)?.setVisible(false)
          menu.getItem(2)?.setVisible(false)
          menu.getItem(4)?.setVisible(false)
          return
      }
      // Item 0 is hidden on every path through this method.
      menu.getItem(0)?.setVisible(false)
      // Any of the five reorder fragment types swaps search for the done button. For example,
      // FRAGMENT_REORDER_PLAYLIST shows item 3 and hides item 4. A null fragmentType takes the
      // else branch.
      if (fragmentType === AppConstants.FragmentType.FRAGMENT_REORDER || fragmentType === AppConstants.FragmentType.FRAGMENT_REORDER_PLAYLIST || fragmentType === AppConstants.FragmentType.FRAGMENT_REORDER_SUBSCRIPTION || fragmentType === AppConstants.FragmentType.FRAGMENT_REORDER_LIKED_EPISODES || fragmentType === AppConstants.FragmentType.FRAGMENT_REORDER_FOLLOWED_SHOWS) {
          menu.getItem(4)?.setVisible(false)
          menu.getItem(3)?.setVisible(true)
      } else {
          menu.getItem(4)?.setVisible(true)
          menu.getItem(3)?.setVisible(false)
      }
      // Search results hide items 1 and 2. Every other type shows item 2 and leaves item 1 as it
      // was.
      if (fragmentType === AppConstants.FragmentType.FRAGMENT_SEARCH_RESULT) {
          menu.getItem(1)?.setVisible(false)
          menu.getItem(0)?.setVisible(false)
          menu.getItem(2)?.setVisible(false)
          menu.getItem(0)?.setVisible(false)
      } else {
          menu.getItem(2)?.setVisible(true)
      }
  }


  /**
   * The id goes to getItem, which takes a position, not a menu item id. Callers must pass the
   * item's index.
   */
  @JvmStatic
  fun hideMenuItem(menu: Menu, id: Int) {
      val item = menu.getItem(id)
      if (item != null) {
          item.setVisible(false)
      }
  }


  /**
   * toInt truncates toward zero, so 12.9f becomes 12 pixels. A view that has no layout params yet
   * is left unchanged. Setting the params again asks the view for a new layout.
   */
  @JvmStatic
  fun setViewHeight(view: View, height: Float) {
      val params = view.getLayoutParams()
      if (params != null) {
          params.height = height.toInt()
          view.setLayoutParams(params)
      }
  }


  /**
   * Loads url into view, cropped to the view's measured size, with rounded corners and a border.
   * The type gives both the placeholder and the error drawable, and PicassoImageCallback receives
   * the same drawable and transformation.
   */
  @JvmStatic
  fun loadRoundedImage(context: Context, url: String?, view: ImageView?, borderSize: Int,
                       borderColor: Int, cornerRadius: Int, type: Int) {
      val placeholderRes = getPlaceholderResource(type)
      try {
          var urlFinal = url
          // Picasso rejects an empty path with an IllegalArgumentException but treats a null path
          // as no image and shows the placeholder. That is why an empty url becomes null here.
          if (urlFinal != null && urlFinal == "") {
              urlFinal = null
          }
          // The corner radius and border width are given in dp. oval(false) keeps a rounded
          // rectangle instead of an ellipse.
          val builder = RoundedTransformationBuilder().apply {
              borderColor(borderColor)
              cornerRadiusDp(cornerRadius.toFloat())
              borderWidthDp(borderSize.toFloat())
              oval(false)
          }
          val transformation = builder.build()
          val picasso = Picasso.get()
              .load(urlFinal)
              .placeholder(placeholderRes)
              .error(placeholderRes)
          // Picasso applies fit and centerCrop before custom transformations. The rounding is
          // therefore drawn on the already cropped bitmap.
          picasso.centerCrop()
              .fit()
              .transform(transformation)
          // RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
          picasso.config(Bitmap.Config.RGB_565)
          // When the shared check says so, the request neither reads nor writes Picasso's memory
          // cache or the HTTP cache, so every load fetches again.
          if (MixerBoxUtils.shouldSkipImageCache(context)) {
              picasso.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
              picasso.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
          }
          picasso.into(view, PicassoImageCallback(placeholderRes, transformation, view))
      } catch (ignored: Exception) {
          // Any exception while building or starting the request falls back to the plain blue
          // background, whatever the type.
          Picasso.get()
              .load(R.drawable.bg_blue)
              .error(R.drawable.bg_blue)
              .into(view)
      }
  }

  /**
   * Loads a drawable resource with a blur (radius 5, sampling 8), resized to width by height
   * pixels and center-cropped. With isPreFetch it only warms Picasso's caches and ignores view.
   * Exceptions are swallowed without logging.
   */
  @JvmStatic
  fun loadResourceImage(context: Context, resourceId: Int, view: ImageView?, width: Int,
                        height: Int, isPreFetch: Boolean) {
      try {
          val transformation = BlurTransformation(context, 5, 8)
          val picasso = Picasso.get()
              .load(resourceId)
          picasso.transform(transformation)
          picasso.placeholder(R.drawable.bg_dark_gray)
              .error(R.drawable.bg_dark_gray)
          // resize takes pixels. If both are zero Picasso throws IllegalArgumentException, and the
          // catch below absorbs it.
          picasso.resize(width, height)
              .centerCrop()
          picasso.config(Bitmap.Config.RGB_565)
          if (MixerBoxUtils.shouldSkipImageCache(context)) {
              picasso.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
              picasso.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
          }
          if (isPreFetch) {
              // fetch loads and caches with no target. A later into with the same request can then
              // hit the cache, unless the no-store policy above was applied.
              picasso.fetch()
          } else {
              picasso.into(view)
          }
      } catch (ignored: Exception) {
      }
  }

  /**
   * Same as loadThumbnailWithOptions with isPreFetch false, so the result always goes into view.
   */
  @JvmStatic
  fun loadThumbnail(context: Context, url: String?, view: ImageView?, width: Int, height: Int) {
      loadThumbnailWithOptions(context, url, view, width, height, false)
  }

  /**
   * Blurred, cropped thumbnail from a URL, with the same steps as loadResourceImage. An empty url
   * returns at once and leaves the view untouched. A null url still runs, so Picasso shows the
   * dark gray placeholder.
   */
  @JvmStatic
  fun loadThumbnailWithOptions(context: Context, url: String?, view: ImageView?, width: Int,
                               height: Int, isPreFetch: Boolean) {
      try {
          if (url != null && url == "") {
              return
          }
          val transformation = BlurTransformation(context, 5, 8)
          val picasso = Picasso.get()
              .load(url)
          picasso.transform(transformation)
          picasso.placeholder(R.drawable.bg_dark_gray)
              .error(R.drawable.bg_dark_gray)
          picasso.resize(width, height)
              .centerCrop()
          picasso.config(Bitmap.Config.RGB_565)
          if (MixerBoxUtils.shouldSkipImageCache(context)) {
              picasso.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
              picasso.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
          }
          if (isPreFetch) {
              picasso.fetch()
          } else {
              picasso.into(view)
          }
      } catch (e: Exception) {
          e.printStackTrace()
      }
  }


  /**
   * Rounded, cropped load of a drawable resource with no blur. Only an error drawable is set, with
   * no placeholder.
   */
  @JvmStatic
  fun loadRoundedResourceImage(context: Context, resourceId: Int, view: ImageView?, borderSize: Int,
                               borderColor: Int, cornerRadius: Int, type: Int) {
      val placeholderRes = getPlaceholderResource(type)
      try {
          val builder = RoundedTransformationBuilder().apply {
              borderColor(borderColor)
              cornerRadiusDp(cornerRadius.toFloat())
              borderWidthDp(borderSize.toFloat())
              oval(false)
          }
          val transformation = builder.build()
          val picasso = Picasso.get()
              .load(resourceId)
          picasso.error(placeholderRes)
          picasso.centerCrop()
              .fit()
              .transform(transformation)
          picasso.config(Bitmap.Config.RGB_565)
          if (MixerBoxUtils.shouldSkipImageCache(context)) {
              picasso.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
              picasso.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
          }
          picasso.into(view)
      } catch (ignored: Exception) {
          Picasso.get()
              .load(R.drawable.bg_blue)
              .error(R.drawable.bg_blue)
              .into(view)
      }
  }

  /**
   * Same rounded, fitted and cropped load as loadRoundedImage, including the empty-to-null step,
   * but with no completion callback.
   */
  @JvmStatic
  fun loadCroppedImage(context: Context, url: String?, view: ImageView, borderSize: Int,
                       borderColor: Int, cornerRadius: Int, type: Int) {
      val placeholderRes = getPlaceholderResource(type)
      try {
          var urlFinal = url
          if (urlFinal != null && urlFinal == "") {
              urlFinal = null
          }
          val builder = RoundedTransformationBuilder().apply {
              borderColor(borderColor)
              cornerRadiusDp(cornerRadius.toFloat())
              borderWidthDp(borderSize.toFloat())
              oval(false)
          }
          val transformation = builder.build()
          val picasso = Picasso.get()
                  .load(urlFinal)
                  .placeholder(placeholderRes)
                  .error(placeholderRes)
                  .centerCrop()
                  .fit()
          picasso.transform(transformation)
          picasso.config(Bitmap.Config.RGB_565)
          if (MixerBoxUtils.shouldSkipImageCache(context)) {
              picasso.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
              picasso.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
          }
          picasso.into(view)
      } catch (ignored: Exception) {
          Picasso.get()
              .load(R.drawable.bg_blue)
              .error(R.drawable.bg_blue)
              .into(view)
      }
  }

  /**
   * noPlaceholder stops Picasso from changing the view before the load finishes, so the previous
   * image stays until the resource decodes. The type picks only the error drawable.
   */
  @JvmStatic
  fun loadImageNoPlaceholder(context: Context, resId: Int, view: ImageView?, type: Int) {
      val placeholderRes = getPlaceholderResource(type)
      try {
          val picasso = Picasso.get()
              .load(resId)
              .error(placeholderRes)
          picasso.noPlaceholder()
          picasso.config(Bitmap.Config.RGB_565)
          if (MixerBoxUtils.shouldSkipImageCache(context)) {
              picasso.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
              picasso.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
          }
          picasso.into(view)
      } catch (e: Exception) {
          Picasso.get()
                  .load(R.drawable.bg_blue)
                  .placeholder(R.drawable.bg_blue)
                  .error(R.drawable.bg_blue)
                  .into(view)
      }
  }

  /**
   * Overload that always fits the image to the view's measured size.
   */
  @JvmStatic
  fun loadImage(context: Context, url: String?, view: ImageView?, type: Int) {
      loadImage(context, url, view, type, true)
  }

  /**
   * Loads into view at no more than width by height, center-cropped, and reports the result to a
   * ProgressCallback built on progressBar. The fallback path passes the same callback.
   */
  @JvmStatic
  fun loadImageWithProgress(context: Context, url: String?, view: ImageView?, type: Int,
                            width: Int, height: Int, progressBar: ProgressBar?) {
      val placeholderRes = getPlaceholderResource(type)
      val callback = ProgressCallback(progressBar)
      try {
          val picasso: RequestCreator
          // An empty url loads the placeholder drawable itself. The view then ends with the type's
          // default image as a normal result, not an error.
          picasso = if (url != null && url == "") {
              Picasso.get()
                  .load(placeholderRes)
                  .placeholder(placeholderRes)
                  .error(placeholderRes)
          } else {
              Picasso.get()
                  .load(url)
                  .placeholder(placeholderRes)
                  .error(placeholderRes)
          }
          picasso.resize(width, height)
          // Images smaller than the target are not enlarged. For example, a 100 by 100 source with
          // 300 by 300 requested keeps its own size.
          picasso.onlyScaleDown()
          picasso.centerCrop()
          picasso.config(Bitmap.Config.RGB_565) // save memory
          if (MixerBoxUtils.shouldSkipImageCache(context)) {
              picasso.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
              picasso.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
          }
          picasso.into(view, callback)
      } catch (e: Exception) {
          Picasso.get()
                  .load(R.drawable.bg_blue)
                  .placeholder(R.drawable.bg_blue)
                  .error(R.drawable.bg_blue)
                  .into(view, callback)
      }
  }

  /**
   * With fit false the bitmap keeps its decoded size and the view's scale type decides how it is
   * shown. With fit true it is resized to the measured view. An empty url loads the placeholder
   * drawable as the image.
   */
  @JvmStatic
  fun loadImage(context: Context, url: String?, view: ImageView?, type: Int, fit: Boolean) {
      val placeholderRes = getPlaceholderResource(type)
      try {
          val picasso: RequestCreator
          picasso = if (url != null && url == "") {
              Picasso.get()
                  .load(placeholderRes)
                  .placeholder(placeholderRes)
                  .error(placeholderRes)
          } else {
              Picasso.get()
                  .load(url)
                  .placeholder(placeholderRes)
                  .error(placeholderRes)
          }
          if (fit) {
              picasso.fit()
          }
          picasso.config(Bitmap.Config.RGB_565) // save memory
          if (MixerBoxUtils.shouldSkipImageCache(context)) {
              picasso.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
              picasso.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
          }
          picasso.into(view)
      } catch (e: Exception) {
          Picasso.get()
                  .load(R.drawable.bg_blue)
                  .placeholder(R.drawable.bg_blue)
                  .error(R.drawable.bg_blue)
                  .into(view)
      }
  }

  /**
   * If setImageBitmap throws, the view gets the blue background through Picasso instead.
   */
  @JvmStatic
  fun setBitmapSafely(bitmap: Bitmap?, view: ImageView) {
      try {
          view.setImageBitmap(bitmap)
      } catch (e: Exception) {
          Picasso.get()
                  .load(R.drawable.bg_blue)
                  .placeholder(R.drawable.bg_blue)
                  .error(R.drawable.bg_blue)
                  .into(view)
      }
  }

  @JvmStatic
  @JvmOverloads
  @Throws(FileNotFoundException::class)
  fun fileSink(file: File, append: Boolean = false): Sink {
      return if (append) Okio.appendingSink(file) else Okio.sink(file)
  }

  // Dispatches the exception to a background dispatcher and resumes the caller with it.
  @JvmStatic
  suspend fun suspendAndThrow(exception: Exception) {
      // suspendCoroutineUninterceptedOrReturn gives the raw continuation. intercepted wraps it
      // with the caller's dispatcher, so the exception is rethrown in the caller's context and not
      // on the Default thread that runs the Runnable.
      suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
          Dispatchers.Default.dispatch(continuation.context, Runnable {
              continuation.intercepted().resumeWithException(exception)
          })
          // Returning this marker tells the runtime that the caller is suspended until the
          // Runnable resumes it.
          COROUTINE_SUSPENDED
      }
  }

  // Canonical form of a host: compressed IPv6, dotted IPv4, or lower-case ASCII; null if invalid.
  @JvmStatic
  fun toCanonicalHost(host: String): String? {
      // A colon anywhere marks an IPv6 literal. For bracketed input only the inner range goes to
      // decodeIpv6, so "[::1]" is parsed from index 1 to length - 1.
      if (host.contains(":")) {
          val inetAddress = (if (host.startsWith("[") && host.endsWith("]")) {
              decodeIpv6(host, 1, host.length - 1)
          } else {
              decodeIpv6(host, 0, host.length)
          }) ?: return null
          val address = inetAddress.address
          // A 16-byte result is formatted here. A 4-byte result comes from
          // InetAddress.getByAddress returning an Inet4Address for IPv4-mapped input, and it is
          // returned in dotted form.
          if (address.size == 16) {
              // find the longest run of zero groups to compress as "::"
              var longestRunOffset = -1
              var longestRunLength = 0
              var i = 0
              while (i < address.size) {
                  val currentRunOffset = i
                  // Steps in two-byte groups, so a run counts only whole zero groups.
                  while (i < 16 && address[i].toInt() == 0 && address[i + 1].toInt() == 0) {
                      i += 2
                  }
                  val currentRunLength = i - currentRunOffset
                  // A single zero group (run length 2) is never compressed. On a tie the earlier
                  // run wins because the test is strictly greater. For example,
                  // 2001:db8:0:0:1:0:0:1 becomes 2001:db8::1:0:0:1.
                  if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                      longestRunOffset = currentRunOffset
                      longestRunLength = currentRunLength
                  }
                  i += 2
              }
              val result = Buffer()
              i = 0
              while (i < address.size) {
                  // The run start writes one byte and the next group writes its own leading byte.
                  // A run that reaches byte 16 has no next group, so a second byte is written
                  // here. For example, 1:0:0:0:0:0:0:0 becomes 1::.
                  if (i == longestRunOffset) {
                      result.writeByte(58)
                      i += longestRunLength
                      if (i == 16) {
                          result.writeByte(58)
                      }
                      continue
                  }
                  if (i > 0) {
                      result.writeByte(58)
                  }
                  // Masking undoes the sign extension of Kotlin's signed bytes. Bytes 0x0d and
                  // 0xb8 give group 3512, written in hex without leading zeros as db8.
                  val group = ((address[i].toInt() and 255) shl 8) or (address[i + 1].toInt() and 0xff)
                  result.writeHexadecimalUnsignedLong(group.toLong())
                  i += 2
              }
              return result.readUtf8()
          }
          if (address.size != 4) {
              throw AssertionError("Invalid IPv6 address: '$host'")
          }
          return inetAddress.hostAddress
      }
      try {
          // IDN.toASCII converts internationalized labels to their ASCII form and throws
          // IllegalArgumentException for labels it rejects, which ends in null. Lowercasing with
          // Locale.US keeps the result independent of the device language.
          val result = IDN.toASCII(host).lowercase(Locale.US)
          if (result.length == 0) {
              return null
          }
          var invalid = false
          for (c in result) {
              // Control characters, DEL and above, and any of the listed delimiter characters make
              // the host invalid. For example, "a b.com" fails on the space.
              if (c <= '\u001f' || c >= '\u007f' || " #%/:?@[\\]".indexOf(c) != -1) {
                  invalid = true
                  break
              }
          }
          if (invalid) {
              return null
          }
          return result
      } catch (ignored: IllegalArgumentException) {
      }
      return null
  }

  /**
   * JSONObject.put with a null id removes that key, so a null postId or commentId is simply
   * missing from the logged event.
   */
  @JvmStatic
  fun logCommentDelete(context: Context, postId: String?, commentId: String?, isSuccess: Boolean) {
      val params = JSONObject()
      try {
          params.put("postId", postId)
          params.put("commentId", commentId)
          params.put("isSuccess", isSuccess)
      } catch (e: JSONException) {
          e.printStackTrace()
      }
      MixerBoxUtils.logEvent(context, "SocialCommentDelete", params)
  }

  @JvmStatic
  fun isOverlayUnavailable(context: Context): Boolean {
      // && binds tighter than ||. The result is true on API 23 and later when
      // MyApplication.isRegistered is false, or on any API when isFloatingPlayerEnabled returns
      // false.
      return Build.VERSION.SDK_INT >= 23 && !MyApplication.isRegistered || !AppConstants.isFloatingPlayerEnabled(context)
  }

  /**
   * Adds the songs that are not already in the playlist to its end, then shows a toast for
   * success, for input that was all duplicates, or for failure. After any insert attempt it tells
   * MainPage to refresh its local playlists.
   */
  @JvmStatic
  fun addSongsToPlaylist(context: Context, songItems: ArrayList<SongItem>, playlistId: String) {
      val resolver: ContentResolver = context.getContentResolver()
      // The member count, with the is_music filter, becomes the base for play_order. A null cursor
      // is turned into -1 and handled as an error. playlistId.toLong throws NumberFormatException
      // here for a non-numeric id, and this method does not catch it.
      val countCursor: Cursor? = context.getContentResolver().query(
              MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId.toLong()),
              arrayOf("album_id"), "is_music != 0 ", null, null)
      val songCount: Int
      if (countCursor == null) {
          songCount = -1
      } else {
          songCount = countCursor.count
          countCursor.close()
      }
      if (songCount < 0) {
          MixerBoxUtils.logEvent(context, "NullCursorError", null)
          ViewUtils.showToast(context, context.getResources().getString(R.string.try_again_later), 1)
          return
      }
      val existingSongs = ArrayList<SongItem>()
      // Uses loadPlaylistSongs so the existing ids are audio ids, comparable with the ids in
      // songItems. Each item.id must parse as a long, or toLong throws.
      loadPlaylistSongs(context, existingSongs, playlistId)
      val existingIds = HashSet<Long>()
      for (item in existingSongs) {
          existingIds.add(item.id.toLong())
      }
      // The first pass only counts, so the array can be sized exactly. Both passes use the same
      // test, so index ends equal to newCount and no slot stays null. Ids repeated inside
      // songItems are not removed, so each copy is inserted.
      var newCount = 0
      for (item in songItems) {
          if (!existingIds.contains(item.id.toLong())) {
              newCount++
          }
      }
      if (newCount > 0) {
          val valuesArray = arrayOfNulls<ContentValues>(newCount)
          var index = 0
          for (item in songItems) {
              val audioId = item.id.toLong()
              if (!existingIds.contains(audioId)) {
                  val values = ContentValues()
                  // play_order continues after the current count. With 5 members, the new songs
                  // get 6, 7 and so on, in songItems order.
                  values.put("play_order", songCount + index + 1)
                  values.put("audio_id", audioId)
                  valuesArray[index] = values
                  index++
              }
          }
          val contentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId.toLong())
          // On API 29 and later the insert goes through the external_primary volume. Below that
          // level it uses the members URI built just above.
          val uri = if (Build.VERSION.SDK_INT >= 29)
              MediaStore.Audio.Playlists.Members.getContentUri("external_primary", playlistId.toLong())
          else
              contentUri
          var inserted = 0
          try {
              inserted = resolver.bulkInsert(uri, valuesArray)
              // Notifying the media root URI reaches observers registered on any media URI under
              // it.
              resolver.notifyChange(Uri.parse("content://media"), null)
          } catch (e: Exception) {
              // On API 29 and later a SecurityException starts a write request for the playlist
              // with request code 1005. A context that is not an Activity fails the cast, and that
              // failure is reported. The original exception is reported on every failure path.
              if (e is SecurityException && Build.VERSION.SDK_INT >= 29) {
                  // ask the user for write access to the playlist
                  val uris = ArrayList<Uri>()
                  uris.add(ContentUris.withAppendedId(MediaStore.Audio.Playlists.getContentUri("external_primary"),
                          playlistId.toLong()))
                  val writeRequest: PendingIntent = MediaStore.createWriteRequest(resolver, uris)
                  try {
                      (context as Activity).startIntentSenderForResult(writeRequest.intentSender, 1005, null, 0, 0, 0)
                  } catch (e2: Exception) {
                      ErrorReporter.getInstance().report(e2)
                  }
              }
              ErrorReporter.getInstance().report(e)
          }
          // When nothing was inserted, the retry toast is shown only below API 29. The MainPage
          // refresh runs whether or not the insert worked.
          if (inserted > 0) {
              ViewUtils.showToast(context, context.getResources().getString(R.string.music_add_success), 1)
          } else if (Build.VERSION.SDK_INT < 29) {
              ViewUtils.showToast(context, context.getResources().getString(R.string.try_again_later), 1)
          }
          if (context is MainPage) {
              context.onLocalPlaylistsChanged()
          }
      } else {
          ViewUtils.showToast(context, context.getResources().getString(R.string.duplicate_song), 1)
      }
  }

  /**
   * Compares byteCount bytes from each offset. A count of 0 returns true. There is no range check,
   * so offsets past either array's end throw ArrayIndexOutOfBoundsException.
   */
  @JvmStatic
  fun rangeEquals(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
      for (i in 0 until byteCount) {
          if (a[i + aOffset] != b[i + bOffset]) {
              return false
          }
      }
      return true
  }

  /**
   * Writes collect in the Okio buffer and reach sink only on flush, emit or close of the returned
   * BufferedSink.
   */
  @JvmStatic
  fun bufferSink(sink: Sink): BufferedSink {
      return Okio.buffer(sink)
  }

  /**
   * Reads from source in buffered chunks. Closing the returned BufferedSource also closes source.
   */
  @JvmStatic
  fun bufferSource(source: Source): BufferedSource {
      return Okio.buffer(source)
  }

  /**
   * context must be a MainPage that is also an AppCompatActivity with a support action bar, or the
   * casts or !! throw. It shows the header view and uses a settings icon as the up indicator
   * instead of a title.
   */
  @JvmStatic
  fun showSettingsActionBar(context: Context) {
      val supportActionBar: ActionBar? = (context as AppCompatActivity).supportActionBar
      (context as MainPage).headerView.setVisibility(View.VISIBLE)
      supportActionBar!!.setDisplayShowTitleEnabled(false)
      supportActionBar.setHomeAsUpIndicator(R.drawable.settings_w)
      supportActionBar.setDisplayHomeAsUpEnabled(true)
      supportActionBar.setDisplayShowHomeEnabled(false)
  }

  @JvmStatic
  fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
      // OR-ing offset and byteCount gives a negative number if either is negative, so one test
      // covers both. The check size - offset < byteCount cannot overflow the way offset +
      // byteCount could. For example, size 10, offset 8 and byteCount 3 throws because 2 < 3.
      if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
          throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
      }
  }

  /**
   * Acts only below API 23. When the registration flag is false and the floating player is
   * enabled, it shows the no-overlay dialog and returns true. Otherwise it returns false and does
   * nothing else.
   */
  @JvmStatic
  fun checkOverlayPermissionLegacy(context: Context): Boolean {
      if (Build.VERSION.SDK_INT < 23 && !MyApplication.isRegistered && AppConstants.isFloatingPlayerEnabled(context)) {
          DialogManager.showDialog(context, DialogManager.DialogType.DIALOG_NO_OVERLAY)
          return true
      }
      return false
  }

  /**
   * Inserts a playlist row with the given name, setting both dates from two separate Calendar
   * reads of epoch milliseconds, so they can differ. A null insert result shows the retry toast.
   * MainPage is told to refresh in both cases.
   */
  @JvmStatic
  fun createPlaylist(context: Context, name: String?) {
      val values = ContentValues()
      values.put("name", name)
      values.put("date_added", Calendar.getInstance().timeInMillis)
      values.put("date_modified", Calendar.getInstance().timeInMillis)
      if (context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values) != null) {
          ViewUtils.showToast(context, context.getResources().getString(R.string.playlist_create_success), 1)
      } else {
          ViewUtils.showToast(context, context.getResources().getString(R.string.try_again_later), 1)
      }
      if (context is MainPage) {
          context.onLocalPlaylistsChanged()
      }
  }

  // Parses an IPv6 address (with optional embedded IPv4 suffix) from input[pos, limit); null if invalid.
  @JvmStatic
  fun decodeIpv6(input: String, pos: Int, limit: Int): InetAddress? {
      // b is the next byte to fill, compress is the byte index where a :: gap starts (-1 if none),
      // and groupOffset is where the current hex group starts.
      val address = ByteArray(16)
      var b = 0
      var compress = -1
      var groupOffset = -1
      var i = pos
      groups@ while (i < limit) {
          // A 17th byte would overrun the array, so more than eight groups is invalid.
          if (b == 16) {
              return null
          }
          // A second :: would make the gap length ambiguous, so it returns null.
          if (i + 2 <= limit && input.startsWith("::", i)) {
              if (compress != -1) {
                  return null
              }
              // b skips two bytes before compress is recorded, so :: always stands for at least
              // one zero group. Eight explicit groups plus :: therefore reach b == 16 and are
              // rejected.
              i += 2
              b += 2
              compress = b
              // A trailing ::, as in "1::", ends parsing here with no group after it.
              if (i == limit) {
                  break@groups
              }
              groupOffset = i
          } else {
              // Every group after the first must start with one separator, which is skipped here.
              // The first group (b == 0) has none.
              if (b != 0) {
                  if (!input.startsWith(":", i)) {
                      // A dot where a separator was expected means the group just read was really
                      // the first IPv4 octet. Parsing restarts at groupOffset and overwrites those
                      // two bytes.
                      if (input.startsWith(".", i)) {
                          // decode the dotted IPv4 suffix into the last four bytes
                          val suffixOffset = b - 2
                          var suffixByte = suffixOffset
                          var p = groupOffset
                          var valid = false
                          ipv4@ while (true) {
                              if (p < limit) {
                                  if (suffixByte == 16) {
                                      break@ipv4
                                  }
                                  if (suffixByte != suffixOffset) {
                                      if (input[p] != '.') {
                                          break@ipv4
                                      }
                                      p++
                                  }
                                  var value = 0
                                  val octetStart = p
                                  while (p < limit) {
                                      val c = input[p]
                                      if (c < '0' || c > '9') {
                                          break
                                      }
                                      // A digit after a leading 0 rejects the octet, so "01" is
                                      // invalid.
                                      if (value == 0 && octetStart != p) {
                                          break@ipv4
                                      }
                                      value = value * 10 + (c - '0')
                                      // An octet above 255, such as 256, is invalid.
                                      if (value > 255) {
                                          break@ipv4
                                      }
                                      p++
                                  }
                                  if (p - octetStart == 0) {
                                      break@ipv4
                                  }
                                  address[suffixByte] = value.toByte()
                                  suffixByte++
                              } else {
                                  // The suffix counts as valid only if it reaches limit with
                                  // exactly four octets. An embedded IPv4 part must therefore end
                                  // the address.
                                  valid = suffixByte == suffixOffset + 4
                                  break@ipv4
                              }
                          }
                          if (!valid) {
                              return null
                          }
                          // b pointed two bytes past the start of the replaced group, and the
                          // suffix filled four bytes, so two more are added.
                          b += 2
                          break@groups
                      }
                      return null
                  }
                  i++
              }
              groupOffset = i
          }
          // Reads hex digits up to the first other character. A group must have 1 to 4 digits, so
          // "12345" is rejected.
          i = groupOffset
          var value = 0
          while (i < limit) {
              val hexDigit = Util.decodeHexDigit(input[i])
              if (hexDigit == -1) {
                  break
              }
              value = (value shl 4) + hexDigit
              i++
          }
          val groupLength = i - groupOffset
          if (groupLength == 0 || groupLength > 4) {
              return null
          }
          address[b++] = ((value ushr 8) and 0xff).toByte()
          address[b++] = (value and 0xff).toByte()
      }
      // Fewer than 16 bytes is allowed only with a ::. The bytes after the gap move to the end and
      // the gap is filled with zeros.
      if (b != 16) {
          if (compress == -1) {
              return null
          }
          val compressLength = b - compress
          System.arraycopy(address, compress, address, 16 - compressLength, compressLength)
          Arrays.fill(address, compress, 16 - b + compress, 0.toByte())
      }
      // getByAddress with a raw byte array does no name lookup. It may return an Inet4Address for
      // IPv4-mapped input, which toCanonicalHost handles.
      return InetAddress.getByAddress(address)
  }

  // Tries to add and remove a probe view to check whether overlay windows can be shown.
  @JvmStatic
  fun canAddOverlayView(context: Context): Boolean {
      // Returns true at once if overlay permission is granted. Otherwise, except on devices whose
      // lowercased manufacturer contains the checked name, it adds and then removes a zero-size
      // transparent view. Success proves overlays can be shown.
      if (canDrawOverlays(context)) {
          return true
      }
      if (!Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("oppo")) {
          try {
              // A missing window service gives false, and so does any exception from addView or
              // removeView.
              val windowManager = context.getSystemService("window") as WindowManager? ?: return false
              val view = View(context)
              // TYPE_APPLICATION_OVERLAY is the overlay type API 26+ requires.
              val params = WindowManager.LayoutParams(0, 0, if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, 24, PixelFormat.TRANSPARENT)
              view.layoutParams = params
              windowManager.addView(view, params)
              windowManager.removeView(view)
              return true
          } catch (e: Exception) {
              return false
          }
      }
      return false
  }

  /**
   * Rounds nanoseconds half away from zero to whole units and right-aligns the text in six
   * characters. Units switch just before rounding would reach 1000: 999_499 ns gives "999 µs",
   * while 999_500 ns gives "  1 ms". The trailing space after s keeps every unit two characters
   * wide.
   */
  @JvmStatic
  fun formatDuration(ns: Long): String {
      val message = when {
          ns <= -999_500_000 -> "${(ns - 500_000_000) / 1_000_000_000} s "
          ns <= -999_500 -> "${(ns - 500_000) / 1_000_000} ms"
          ns <= 0L -> "${(ns - 500) / 1000} \u00b5s"
          ns < 999_500 -> "${(ns + 500) / 1000} \u00b5s"
          ns < 999_500_000 -> "${(ns + 500_000) / 1_000_000} ms"
          else -> "${(ns + 500_000_000) / 1_000_000_000} s "
      }
      return String.format("%6s", message)
  }

  /**
   * Maps a type code to a drawable, and several codes share the same one. Any code not listed,
   * such as 0 or 9, gets bg_dark_gray.
   */
  @JvmStatic
  fun getPlaceholderResource(type: Int): Int {
      if (type == 1) { // playlist thumbnail
          return R.drawable.thumbnail_playlist_default
      } else if (type == 2) { // blue playlist thumbnail
          return R.drawable.thumbnail_playlist_default_blue
      } else if (type == 11) { // playlist carousel thumbnail
          return R.drawable.thumbnail_carousel_playlist_logo
      } else if (type == 3) { // music thumbnail
          return R.drawable.bg_dark_gray_rounded
      } else if (type == 4) { // DJ thumbnail
          return R.drawable.thumbnail_dj_carousel_default
      } else if (type == 5) { // login FB playlist thumbnail
          return R.drawable.bg_fb_blue
      } else if (type == 6) { // history thumbnail
          return R.drawable.bg_dark_gray_rounded
      } else if (type == 7) { // MP3 playlist thumbnail
          return R.drawable.bg_dark_gray_rounded
      } else if (type == 8) { // ad placeholder
          return R.drawable.bg_dark_gray_rounded
      } else if (type == 13) { // rounded gray
          return R.drawable.bg_dark_gray_rounded
      } else if (type == 12) { // no preview
          return R.drawable.bg_totally_transparent
      } else if (type == 10) { // grid genre
          return R.drawable.bg_blue
      } else if (type == 14) { // circle
          return R.drawable.bg_circle_shadow
      } else if (type == 15) { // profile
          return R.drawable.ic_user_profile_circle
      } else if (type == 16) { // recommend
          return R.drawable.recommend_image_loading_gray
      } else if (type == 17) { // square profile
          return R.drawable.ic_user_profile_default
      } else if (type == 18) { // message thumbnail
          return R.drawable.thumbnail_playlist_default_blue
      } else if (type == 19) { // banner
          return R.drawable.banner_background
      } else if (type == 20) { // sponsor card
          return R.drawable.bg_dark_gray_rounded_10dp
      }
      return R.drawable.bg_dark_gray
  }

  /**
   * Builds the request that handleSearchResponse later checks: api searchVideo, args for a first
   * page of 20 results from offset 0, and payload q. An empty or null category is left out.
   * isFirstPage is the string "1", not a number.
   */
  @JvmStatic
  fun buildSearchRequest(query: String?, category: String?): JSONObject {
      val request = JSONObject()
      try {
          val args = JSONObject()
          if (!TextUtils.isEmpty(category)) {
              args.put("category", category)
          }
          args.put("skip", 0)
          args.put("limit", 20)
          args.put("isFirstPage", "1")
          val payload = JSONObject()
          // A null query leaves q out, and handleSearchResponse rejects the request for that.
          payload.put("q", query)
          request.put("api", "searchVideo")
          request.put("args", args)
          request.put("payload", payload)
      } catch (e: JSONException) {
          e.printStackTrace()
      }
      return request
  }

  /**
   * Returns null when no array is stored. Otherwise it builds one SocialTopic for each object
   * element and skips the rest, so a stored empty array gives an empty list, not null.
   */
  @JvmStatic
  fun getSocialTopics(context: Context): ArrayList<SocialTopic>? {
      val topics = Preferences.getJsonArray(context, "socialTopics") ?: return null
      val result = ArrayList<SocialTopic>()
      for (i in 0 until topics.length()) {
          val topic = topics.optJSONObject(i)
          if (topic != null) {
              result.add(SocialTopic(topic))
          }
      }
      return result
  }

  /**
   * Uses TYPE_APPLICATION_PANEL when the registration flag is false. Otherwise it uses
   * TYPE_APPLICATION_OVERLAY on API 26 and later and TYPE_SYSTEM_ALERT below, the same types
   * canAddOverlayView probes with.
   */
  @JvmStatic
  fun getPlayerWindowType(): Int {
      if (!MyApplication.isRegistered) {
          // Without overlay permission, a panel attached to the app's own window rather than a
          // system overlay.
          return WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
      }
      if (Build.VERSION.SDK_INT >= 26) {
          return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
      }
      return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
  }

  /**
   * Makes the same choice as getPlayerWindowType, except below API 26.
   */
  @JvmStatic
  fun getErrorWindowType(): Int {
      if (!MyApplication.isRegistered) {
          return WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
      }
      if (Build.VERSION.SDK_INT >= 26) {
          return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
      }
      // Below API 26 the error window uses TYPE_SYSTEM_ERROR rather than the player's TYPE_SYSTEM_ALERT.
      return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
  }

  @JvmStatic
  fun canDrawOverlays(context: Context): Boolean {
      if (Build.VERSION.SDK_INT >= 23) {
          return Settings.canDrawOverlays(context)
      }
      // checkCallingOrSelfPermission returns PackageManager.PERMISSION_GRANTED, whose value is 0,
      // when the permission is held.
      return context.checkCallingOrSelfPermission("android.permission.SYSTEM_ALERT_WINDOW") == 0
  }

  @JvmStatic
  fun isSocialTopicEnabled(context: Context): Boolean {
      // Returns false when the preference was never written.
      return Preferences.getBoolean(context, "socialIsTopicEnabled", false)
  }

  /**
   * Trims text. If the result is non-empty and an activity exists, it dims and disables the row,
   * then posts the new message to the SocialFeed editComment action. Whitespace-only text does
   * nothing.
   */
  @JvmStatic
  fun editComment(menuInfo: AdapterView.AdapterContextMenuInfo, host: CommentHost, comment: SocialCommentItem, text: String) {
      val targetView = menuInfo.targetView
      val message = text.trim()
      val activity = host.getActivity2()
      if (activity != null && !TextUtils.isEmpty(message)) {
          targetView.alpha = 0.5f
          targetView.isEnabled = false
          val body = JSONObject()
          try {
              body.put("message", message)
          } catch (e: JSONException) {
              e.printStackTrace()
              return
          }
          val commentId = comment.commentId
          val url = ApiClient.getApiUrl(activity, "SocialFeed") + "&action=editComment&commentId=" + commentId
          // The callback reaches the host only through this WeakReference, so a pending request
          // does not keep the host reachable through it.
          val hostReference = WeakReference(host)
          ApiClient.postJson(url, body, EditCommentCallback(activity, hostReference, targetView, comment, message, activity))
      }
  }

  /**
   * Handles one clicked item from the comment menu. It returns true for delete and edit, which
   * consumes the click, and false for report, unknown ids, and menu info that is not
   * adapter-based.
   */
  @JvmStatic
  fun onCommentMenuItemClick(host: CommentHost, comment: SocialCommentItem, item: MenuItem): Boolean {
      if (item.menuInfo !is AdapterView.AdapterContextMenuInfo) {
          return false
      }
      val menuInfo = item.menuInfo as AdapterView.AdapterContextMenuInfo
      when (item.itemId) {
          // Dims and disables the row before sending a deleteComments request for this one comment
          // id under the host's post.
          R.id.delete -> {
              val targetView = menuInfo.targetView
              val activity = host.getActivity2()
              if (activity != null) {
                  targetView.alpha = 0.5f
                  targetView.isEnabled = false
                  val commentId = comment.commentId
                  val body = JSONObject()
                  try {
                      body.put("commentIds", JSONArray().put(commentId))
                  } catch (e: JSONException) {
                      e.printStackTrace()
                      return true
                  }
                  val postId = host.getPostId()
                  val url = String.format("%s&action=deleteComments&objectId=%s&type=post",
                          ApiClient.getApiUrl(activity, "SocialFeed"), postId)
                  val hostReference = WeakReference(host)
                  ApiClient.postJson(url, body, DeleteCommentCallback(activity, activity, postId, commentId, hostReference, targetView, comment))
              }
              return true
          }
          R.id.edit -> {
              // The listener runs editComment with the entered text. comment.message is passed to
              // the dialog.
              val listener = NameInputListener { text -> editComment(menuInfo, host, comment, text) }
              val activity: Activity? = host.getActivity2()
              // The dialog is skipped when there is no activity or the activity is finishing.
              if (activity != null && !activity.isFinishing) {
                  DialogUtils.showInputDialog(activity, activity.getString(R.string.menu_edit), null,
                          activity.getString(R.string.dialog_ok), activity.getString(R.string.dialog_cancel), listener,
                          null, comment.message, null, 6).show()
              }
              return true
          }
          R.id.violate -> {
              val activity = host.getActivity2()
              val commentId = comment.commentId
              // Report sends a GET with only the comment id and does not dim the row.
              ApiClient.get(String.format("%s&commentId=%s", ApiClient.getApiUrl(activity, "social-feed/reportComment"), commentId),
                      ReportCommentCallback(activity, activity))
              return false
          }
          else -> return false
      }
  }

  /**
   * Inflates the comment menu only for a ListView row that holds a SocialCommentItem and only when
   * the activity exists. It removes edit and delete when the item disallows them, then routes
   * every remaining item to onCommentMenuItemClick with that comment.
   */
  @JvmStatic
  fun createCommentContextMenu(menu: ContextMenu, view: View, menuInfo: ContextMenu.ContextMenuInfo?, host: CommentHost) {
      val activity = host.getActivity2()
      if (menuInfo is AdapterView.AdapterContextMenuInfo && view is ListView && activity != null) {
          val position = menuInfo.position
          val itemAtPosition = view.getItemAtPosition(position)
          if (itemAtPosition !is SocialCommentItem) {
              return
          }
          activity.menuInflater.inflate(R.menu.social_comment_list_item_menu, menu)
          if (!itemAtPosition.editable) {
              menu.removeItem(R.id.edit)
          }
          if (!itemAtPosition.deletable) {
              menu.removeItem(R.id.delete)
          }
          for (i in 0 until menu.size()) {
              // Each listener captures the comment, so the handler does not look up the position
              // again. A true return consumes the click, and the activity's onContextItemSelected
              // is not called.
              menu.getItem(i).setOnMenuItemClickListener { clicked -> onCommentMenuItemClick(host, itemAtPosition, clicked) }
          }
      }
  }

  /**
   * On API 23 and later, when overlay permission is missing and the floating player is enabled, it
   * shows the hint dialog at once for requestCode 4. For any other code it queues the dialog with
   * that code. Otherwise it does nothing.
   */
  @JvmStatic
  fun showOverlayHintIfNeeded(context: Context, requestCode: Int) {
      if (Build.VERSION.SDK_INT < 23) {
          return
      }
      if (!canDrawOverlays(context) && AppConstants.isFloatingPlayerEnabled(context)) {
          if (requestCode == 4) {
              DialogManager.showDialog(context, DialogManager.DialogType.DIALOG_NO_OVERLAY_HINT)
          } else {
              DialogManager.queueDialog(context, DialogManager.DialogType.DIALOG_NO_OVERLAY_HINT, requestCode, null)
          }
      }
  }

  @JvmStatic
  fun reverseBytes(value: Int): Int {
      // Reverses the byte order. -0x1000000 is the mask 0xff000000 written as a signed Int, and
      // ushr stops it from sign-extending. For example, 0x12345678 becomes 0x78563412.
      return ((value and 0xff) shl 24) or
              ((value and -0x1000000) ushr 24) or
              ((value and 0xff0000) ushr 8) or
              ((value and 0xff00) shl 8)
  }
  
}
