/*
 * Draws subtitles over a video view: render takes a description string, VOSubTitleJsonParser turns
 * it into a VOSubtitleInfo, and the result is shown in a RelativeLayout (llWindow1) added to the
 * surface view's parent layout (rlMain). Text, row backgrounds and stored bitmaps are painted by
 * the inner TextOutLinesView in a two-pass onDraw. Metadata pictures are instead decoded into
 * ImageViews inside LinearLayoutShowBorder rows. A view must first be given through setSurfaceView
 * or previewSubtitle, since the layout and the static application context come from it. Clears and
 * display requests made off the main thread go through MessageHandler, and mLock guards the
 * subtitle list and window.
 */
package com.telvinex.OSMPSubTitle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinex.OSMPSubTitle.DataObject.ImageStore;
import com.telvinex.OSMPSubTitle.DataObject.JSSubTitleObject;
import com.telvinex.OSMPSubTitle.DataObject.VOSubtitleDisplayInfo;
import com.telvinex.OSMPSubTitle.DataObject.VOSubtitleImageInfo;
import com.telvinex.OSMPSubTitle.DataObject.VOSubtitleInfo;
import com.telvinex.OSMPSubTitle.DataObject.VOSubtitleInfoEntry;
import com.telvinex.OSMPSubTitle.DataObject.VOSubtitleTextInfoEntry;
import com.telvinex.OSMPSubTitle.DataObject.VOSubtitleTextRowInfo;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPUtils.voOSPreviewSubtitleInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @brief This class is used to manage the subtitle display. It draws subtitle text and pictures
 *        in a layer placed in the parent layout of the surface view.
 */
public class VOSubtitleRender
{
	private static final String TAG = "VOSubtitleRender";

	/**
	 * Holds at most one subtitle, the one being shown: handleRawData and previewSubtitle clear it
	 * before adding, and requestDisplay always reads element 0.
	 */
	private ArrayList<VOSubtitleInfo> mSubtitleInfoArray = new ArrayList<VOSubtitleInfo>();

	private ViewGroup rlMain = null;						// outmost layout which is available to put subtitle layers
	private RelativeLayout llWindow1 = null;				// container which is used to contain subtitle layers
	/**
	 * Display area size in pixels used by toRealX and toRealY; checkxyRate copies it from the
	 * surface view, and doRenderSubtitle overwrites it from the subtitle's rect or, in a preview,
	 * from the view.
	 */
	private int height = 0;							// current video display area height
	private int width = 0;							// current video display area width
	/**
	 * Recomputed in doRenderSubtitle from width and height, and passed to setXYRate by
	 * checkLayoutChanged.
	 */
	private float  xyRate = (float)(1.33);			// current video width/hight rate
	/**
	 * getFontSize fills this on first need from textViewOfRows or a fresh Paint and raises it to
	 * at least 24 px.
	 */
	private float fontSizeDefault = 0.f;			// default font size, read once from the text view

	// image view
	private TextOutLinesView textViewOfRows = null;				// used to draw text or picture

	/**
	 * Last surface view size seen by checkxyRate; a difference from the current size is what
	 * counts as a layout change.
	 */
	private int heightOld = 0;
	private int widthOld = 0;
	/**
	 * getFontSize treats a fontSize above one of these thresholds as a tagged value: it subtracts
	 * the threshold and reads the rest by range, e.g. 20150 gives 150, read as 1.5.
	 */
	private static final int SCALE_FOR_FONT_SIZE = 1000;
	private static final int SCALE_FOR_FONT_PIXEL_SIZE = 10000;
	private static final int SCALE_FOR_FONT_C_SIZE = 20000;
	private static final int SCALE_FOR_FONT_EM_SIZE = 30000;

	private View vwSurface = null;						        // view which is used to call setDisplayView
	private static Context sApplicationContext = null;			// context taken from the surface view
	/**
	 * True after previewSubtitle; it makes doClearSubtitle do nothing, makes getRowRect and
	 * computeBoundBox skip alignment, and makes doRenderSubtitle size the area from the view
	 * instead of the subtitle rect.
	 */
	private boolean mIsPreview = false;
	private final ReentrantLock mLock = new ReentrantLock();
	/**
	 * isForID3 of the last non-empty subtitle. When true, createImageView decodes pictures into
	 * ImageViews, drawPicture skips them, and requestDisplay always goes through the handler.
	 */
	private boolean metadata_Arrive = false;
	/**
	 * Subtitle drawn by TextOutLinesView; set by createImageView and previewSubtitle, cleared by
	 * reset and setSubtitleObjectNull.
	 */
	private VOSubtitleInfo mSubtitleInfo = null;

	private VOSubTitleJsonParser mSubtitleJsonParser;

	/**
	 * Gate for createImageView: set by render for a non-empty subtitle and by previewSubtitle,
	 * cleared by an empty subtitle of the same source and by reset.
	 */
	private boolean m_enableDraw = false;

	/**
	 * Message code for a deferred clear; MessageHandler treats any other what value as a display
	 * request carrying the subtitle in obj.
	 */
	final private int WM_CLEAR_WIDGET = 1001;
	private MessageHandler m_handlerEvent = null;

	/**
	 * Typeface from setTypeface; when non-null, fromName returns it for every font name.
	 */
	private Typeface fontTypeface = null;
	/**
	 * Cache of the last typeface resolved by name, keyed by nameLast, so consecutive segments with
	 * one font skip the mapping and the asset lookup.
	 */
	private Typeface fontTypefaceLast = null;
	private String nameLast = "";
	/**
	 * When true, render logs the whole input in one Log.i call instead of 1024-character pieces;
	 * the constructor sets it false.
	 */
	private boolean DBG = false;

	/**
	 * @brief This is constructor for VOSubtitleRender class.
	 */
	public VOSubtitleRender()
	{
		mSubtitleJsonParser = new VOSubTitleJsonParser();
		DBG = false;
		if(voLog.enablePrintLog()){
			voLog.i(TAG, " voSubTitleManager Construct");
		}
		// The handler is bound to the constructing thread's looper when it has one, otherwise to
		// the main looper; clearSubtitle and requestDisplay post to it.
		if(m_handlerEvent == null)
			m_handlerEvent = new MessageHandler(android.os.Looper.myLooper() != null ? android.os.Looper.myLooper() : android.os.Looper.getMainLooper());
	}

	/**
	 * @brief This method is to clear out subtitle display by hiding the subtitle window.
	 */
	private void doClearSubtitle()
	{
		if(voLog.enablePrintLog()){
			voLog.d(TAG,"+doClearSubtitle");
		}
		// The window is only hidden, not removed, so checkPrevWindow can show the same window
		// again when the next subtitle arrives.
		mLock.lock();
		try
		{
			// A preview keeps its window visible; this is why previewSubtitle clears mIsPreview
			// before calling here.
			if (mIsPreview)
				return;
			if (llWindow1 != null)
			{
				llWindow1.setVisibility(View.INVISIBLE);
				if(voLog.enablePrintLog()){
					voLog.i(TAG, "llWindow1.setVisibility(View.INVISIBLE)");
				}
			}
		}
		finally
		{
			mLock.unlock();
		}
	}

	/**
	 * Before reuse, drops llWindow1 if it is no longer a child of rlMain, for example after
	 * setMainLayout switched layouts, so that the next createAndShowChildViews builds a fresh one;
	 * otherwise a hidden window is made visible again.
	 */
	private void checkPrevWindow(){
		if (llWindow1 != null)
		{
			if (llWindow1.getParent() != rlMain)
			{
				// means llWindow1 is out of dated
				llWindow1.removeAllViews();
				llWindow1 = null;
			}
			else if (llWindow1.getVisibility() != View.VISIBLE)
				llWindow1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @brief This method is to un-initialize the renderer. It drops the subtitle window
	 *        and the application context.
	 */
	public void unInit()
	{
		// Because sApplicationContext is static, clearing it affects every renderer instance until
		// setSurfaceView sets it again.
		llWindow1 = null;
		sApplicationContext = null;
	}

	
	/**
	 * With mSubtitleInfo null, doRenderSubtitle returns before painting anything, so the redraw
	 * leaves the view empty.
	 */
	private void setSubtitleObjectNull()
	{
		mSubtitleInfo = null;
		invalidateView();
	}
	
   /**
    * Resolves a font name in this order: the typeface from setTypeface, the cached result for the
    * same name, then mappingFontFamily's id through fromID, or for id -1 an asset font named
    * name.ttf with Typeface.DEFAULT as fallback.
    */
   private Typeface fromName(String name){
	   if(fontTypeface != null)return fontTypeface;
	   if(nameLast.equals(name) && (fontTypefaceLast != null) ){
		   return fontTypefaceLast;
	   }
	   // The name is recorded before resolving, so the next call with the same name returns the
	   // cached typeface.
	   nameLast = name;
	   int id = VOSubTitleJsonParser.mappingFontFamily(name);
	   if(-1 == id){
		   fontTypefaceLast = getCustomTypeface(name);
		   if (fontTypefaceLast == null){
			   fontTypefaceLast = Typeface.DEFAULT;
		   }
		   return fontTypefaceLast;
	   }
	   else
		   fontTypefaceLast = fromID(id);
	   return fontTypefaceLast;
	   }
	   /**
	    * Maps a font family id to a typeface; several ids share one family, and any id not listed
	    * is logged and falls back to Typeface.DEFAULT.
	    */
	   private Typeface fromID(int id){
		   Typeface font = null;
		   switch(id) {
		   case 0:
			   font = Typeface.DEFAULT;
		   break;
		   case 1:
		   case 14:
			   font = Typeface.create("courier", Typeface.NORMAL);
		   break;
		   case 2:
		   case 10:
		   case 12:
			   font = Typeface.SERIF;
		   break;
		   case 3:
		   case 15:
			   font = Typeface.create("helvetica", Typeface.NORMAL);
		   break;
		   case 4:
		   case 16:
			   font = Typeface.create("arial", Typeface.NORMAL);
		   break;
		   case 5:
		   case 17:
			   font = Typeface.create("casual", Typeface.NORMAL);
		   break;
		   case 6:
		   case 18:
			   font = Typeface.create("cursive", Typeface.NORMAL);
		   break;
		   case 7:
		   case 19:
			   font = Typeface.create("sans-serif-smallcaps", Typeface.NORMAL);
		   break;
		   case 8:
		   case 20:
			   font = Typeface.MONOSPACE;
		   break;
		   case 9:
		   case 11:
			   font = Typeface.SANS_SERIF;
		   break;
		   case 13:
			   font = Typeface.create("times new roman", Typeface.NORMAL);
		   break;
		   default:
			   font = Typeface.DEFAULT;
			   if(voLog.enablePrintLog()){
			   voLog.i(TAG," Font Style is "+ id +", ui set to default.");
		   }
		   }
		   return font;
	   }
		/**
		 * Loads strFontName + ".ttf" from the assets. The stream is opened only to test that the
		 * asset exists and is closed at once, then createFromAsset reads it; a missing asset
		 * throws IOException, which is logged and leaves the result null.
		 */
		private Typeface getCustomTypeface(String strFontName)
	{
		String strN = strFontName + ".ttf";
		InputStream fontStream;
		Typeface outFace = null;
		try {
			// sApplicationContext is only set from a surface view in setSurfaceView, so before
			// that no asset font can be loaded.
			if (sApplicationContext == null)
			{
				if (voLog.enablePrintLog())
					voLog.w(TAG, "Fail> Application Context is null");
				return null;
			}
			fontStream = sApplicationContext.getAssets().open(strN);
			if (fontStream != null)
			{
				fontStream.close();
				outFace = Typeface.createFromAsset(sApplicationContext.getAssets(), strFontName+".ttf");
				if(voLog.enablePrintLog()){
					voLog.i(TAG, "OK> getCustomTypeface from Assets");
				}	
			}
			else
			{
				if(voLog.enablePrintLog()){
					voLog.i(TAG, "Fail> getCustomTypeface InputStreamis==null setFontName:" + strFontName);
				}
				return null;
			}
		} catch (IOException ex) {
			if(voLog.enablePrintLog())
			{
				voLog.w(TAG, "CloseCaption no font in Assets");
			}
		}
		

		return outFace;
	}

	/**
	 * @brief This method is called out to show a subtitle preview.
	 * @param subStr
	 *            : string object which contains subtitle description.
	 * @param view
	 *            : SurfaceView or voOSPreviewSubtitleInfo
	 * @return: 0
	 */
	public int previewSubtitle(String subStr, Object view)
	{
		View vw = null;
		if(voLog.enablePrintLog()){
			voLog.i(TAG, " var previewSubtitle = " + subStr);
		}
		// Cleared first so doClearSubtitle really hides the old window, and so setSurfaceView is
		// not stopped by its guard for null views during a preview.
		mIsPreview = false;
		doClearSubtitle();

		// Anything that is not a voOSPreviewSubtitleInfo must be a View, or the cast throws
		// ClassCastException.
		if (view instanceof voOSPreviewSubtitleInfo)
			vw = ((voOSPreviewSubtitleInfo) view).getView();
		else
			vw = (View) view;

		setSurfaceView(vw);

		VOSubtitleInfo subtInfo = mSubtitleJsonParser.parseObj2SubtitleInfo(subStr);

		mSubtitleInfoArray.clear();
		mSubtitleInfoArray.add(subtInfo);
		mSubtitleInfo = subtInfo;

		// Set only after setSurfaceView, which clears mIsPreview again when the view changes.
		mIsPreview = true;
		m_enableDraw = true;

		setXYRate(1.0f);
		// If a window from an earlier layout still exists, createAndShowChildViews reuses it;
		// checkPrevWindow then drops it when its parent is not rlMain, and the second call below
		// builds a new one in rlMain.
		createAndShowChildViews();
		if (textViewOfRows != null) textViewOfRows.enableDraw(true);
		checkPrevWindow();

		if (llWindow1 == null)
			createAndShowChildViews();

		invalidateView();
		if(voLog.enablePrintLog()){
			voLog.i(TAG, " previewSubtitle");}

		return 0;
	}

	/**
	 * @brief This method is to clear out subtitle display; off the main thread the
	 *        clearing is posted to the handler.
	 */
	private void clearSubtitle(String var)
	{
		// Views may only be changed on the main thread, so off it the clear is queued as
		// WM_CLEAR_WIDGET and happens later on the handler's looper.
		if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper())
		{
			doClearSubtitle();
		}
		else
			m_handlerEvent.sendEmptyMessage(WM_CLEAR_WIDGET);
	}

	/**
	 * @brief This method is called to set main layout which contains surface view.
	 * @param rl
	 *            : object which contains subtitle.
	 */
	public void setMainLayout(ViewGroup rl)
	{
		if(voLog.enablePrintLog()){
			voLog.i(TAG, " setMainLayout ,shoud call");}
		// The old window is hidden before rlMain changes; checkPrevWindow later discards it
		// because its parent no longer matches.
		clearSubtitle("setMainLayout");
		rlMain = rl;
	}

	/**
	 * @brief This method is to set surface view.
	 * @param vw
	 *            : SurfaceView
	 */
	public void setSurfaceView(View vw)
	{
		if(voLog.enablePrintLog()){
			voLog.i(TAG, " enter setSurfaceView as :" + vw);}
		// During a preview a null view is ignored, so the preview keeps drawing.
		if(mIsPreview && vw == null)return;
		// Passing the current view again returns here, so a repeated call does not hide the
		// subtitle.
		if (vw == vwSurface) return;
		mIsPreview = false;
		clearSubtitle("setSurfaceView");
		vwSurface = vw;
		if (vwSurface != null)
		{
			Object obj;
			obj = vwSurface.getParent();
			if (obj != null)
			{
				// The surface's parent becomes rlMain, the layout that receives llWindow1; a
				// subtitle already held is shown again in the new layout.
				if (obj instanceof ViewGroup)
				{
					ViewGroup prntLayout = (ViewGroup) vwSurface.getParent();
					if (prntLayout != null){
						if(voLog.enablePrintLog())
						voLog.i(TAG, " enter setSurfaceView setMainLayout ");
						setMainLayout(prntLayout);
						if (mSubtitleInfoArray.size() > 0){
							requestDisplay();
						}
					}
				}
				else{
					// A parent that is not a ViewGroup cannot host the window, so rlMain is
					// cleared and createAndShowChildViews will return early.
					setMainLayout(null);
				}
			}
			// Only the first view's context is taken; as a static field it stays shared until
			// unInit.
			if (sApplicationContext == null)
				sApplicationContext = vwSurface.getContext();
		}
		else{
			setMainLayout(null);
		}
	}

	/**
	 * @brief This method requests a redraw of the subtitle view. The rate itself is not used.
	 * @param rate
	 *            : float
	 */
	public void setXYRate(float rate)
	{
		if(voLog.enablePrintLog()){
			voLog.i(TAG, " setXYRate+ ");}
		
		invalidateView();
		
		if(voLog.enablePrintLog()){
			voLog.i(TAG, " setXYRate- ");}
	}
	
	/**
	 * Stores the picture bytes in the parser's mImageStores under the id as a string, replacing
	 * any earlier entry with that id; always returns 0.
	 */
	public int deposit(int id, int picType, int width, int height, int size, byte[] pic){
		if(voLog.enablePrintLog()){
			voLog.d(TAG, "Received deposit id="+ id +", picType:"+ picType +", w:"+ width +", h:"+ height +", size:"+ size);
		}
		
		ImageStore imgStore = new ImageStore(id, width, height, size, picType, pic);
		mSubtitleJsonParser.mImageStores.put(String.valueOf(id), imgStore);
		
		return 0;
	}
	
	/**
	 * Removes the stored picture for id; an unknown id changes nothing.
	 */
	public int withdraw(int id){
		if(voLog.enablePrintLog()){
			voLog.d(TAG, "Received withdraw id="+ id);
		}
		mSubtitleJsonParser.mImageStores.remove(String.valueOf(id));
		return 0;
	}
	
	/**
	 * @brief This method is called out to set the subtitle description to
	 *        subtitle engine. An empty subtitle clears the current subtitle.
	 * @param inputObject
	 *            : string object which contains subtitle description; null or "" is ignored.
	 * @return: 0
	 */
	public int render(String inputObject)
	{
		if (inputObject == null || "".equals(inputObject) )
		{
			return 0;
		}
	
		/** print current received subtitle string */
		if (DBG)
		{
			Log.i(TAG, "var inputObject = "
					+ inputObject);
		}
		else
		{
			if(voLog.enablePrintLog()){
				// Long input is logged in 1024-character pieces: for a length of 2500, cnt is 2
				// and the loop logs 0-1024, 1024-2048 and 2048-2500; for an exact multiple of 1024
				// the last piece is empty.
				final int JSONMAXSIZE = 1024;
				
				int cnt = inputObject.length() / JSONMAXSIZE;
				voLog.i(TAG, "split inputObject = ");
				for (int i = 0; i <= cnt; i++)
				{
					int end = (i + 1) * JSONMAXSIZE;
					if (end >= inputObject.length())
					{
						end = inputObject.length();
					}
					
					try
					{
						voLog.i(TAG,
								inputObject.substring(i * JSONMAXSIZE,
										end));
					}
					catch (Exception e)
					{
						
						e.printStackTrace();
					}
				}
			}
		}
		
		
		// parse string object into VOSubtitleInfo object.
		VOSubtitleInfo subtitleInfo = mSubtitleJsonParser.parseObj2SubtitleInfo(inputObject);

		if (subtitleInfo != null)
		{
			if (voLog.enablePrintLog())
				voLog.i(TAG, "isForID3: " + subtitleInfo.isForID3);
			if(subtitleInfo.subtitleEntryList.size()<1){
				if (voLog.enablePrintLog())
					voLog.i(TAG, "Received emptySubtitle");
				// An empty subtitle clears only when it comes from the same source as what is
				// shown: the XOR is false when isForID3 equals metadata_Arrive, so an empty ID3
				// update does not erase a regular subtitle, and the reverse.
				if(! (subtitleInfo.isForID3 ^ metadata_Arrive)){
					m_enableDraw = false;
					clearSubtitle("render");
				}
			}else{
					// A non-empty subtitle switches the source to its own kind and re-enables
					// drawing before it is queued for display.
					metadata_Arrive = subtitleInfo.isForID3;
					m_enableDraw = true;
					handleRawData(subtitleInfo);
			}
		}
		return 0;
	}


	/**
	 * @brief This method is main entry for the handling the subtitle.
	 * 
	 * @param subtInfo
	 *            : object which contains subtitle description.
	 */
	public boolean handleRawData(VOSubtitleInfo subtInfo)
	{
		// The lock is taken before the null check, so the early return must unlock itself; the
		// list update and requestDisplay both run under it.
		mLock.lock();
		if (subtInfo == null)
		{
			mLock.unlock();
			return false;
		}
		try
		{
			// Only the newest subtitle is kept, since requestDisplay reads element 0.
			mSubtitleInfoArray.clear();			
			mSubtitleInfoArray.add(subtInfo);
			requestDisplay();
		}
		finally
		{
			mLock.unlock();
		}
		return true;
	}
	
	/**
	 * @brief This method shows the subtitle directly on the main thread, otherwise
	 *        posts it to the handler with a 10 ms delay.
	 * 
	 * @return void.
	 */
	private void requestDisplay()
	{
		// Direct display happens only on the main thread and only for non-metadata subtitles;
		// every other case is posted to the handler, which also resets textViewOfRows before
		// calling createImageView.
		if(android.os.Looper.myLooper() == android.os.Looper.getMainLooper() && metadata_Arrive == false){  //on main thread add directly
			// Resetting clears the row layout state left from the previous draw.
			if(textViewOfRows != null)
				textViewOfRows.reset();
			createImageView(mSubtitleInfoArray.get(0));
		}else{
			// what is 1, so MessageHandler treats it as a display request; the subtitle object
			// travels in obj as it was when posted.
			Message msg = m_handlerEvent.obtainMessage(1, 0, 0, mSubtitleInfoArray.get(0));
			m_handlerEvent.sendMessageDelayed(msg, 10);
		}
	}

	/**
	 * @brief This method returns the characters of the text in reverse order.
	 */
	private String reverseString(CharSequence csText)
	{
		// Used for print directions 1 and 3; StringBuilder.reverse keeps surrogate pairs in order.
		return new StringBuilder(csText).reverse().toString();
	}

	/**
	 * @brief This method is to force image view redraw itself.
	 */
	private void invalidateView()
	{
		if (textViewOfRows != null)
		{
			// invalidate may only be called on the main thread; postInvalidate queues the redraw
			// from any other thread.
			if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper())
				textViewOfRows.invalidate();
			else
				textViewOfRows.postInvalidate();
		}
	}

	
	/**
	 * @brief This method is to check layout whether changed and reset.
	 */
	public void checkLayoutChanged()
	{
		// Nothing is checked until a main layout exists.
		if(rlMain == null)return;
		if(vwSurface != null)
		{
			 ViewParent obj = vwSurface.getParent();
			 ViewGroup prntLayout = null;
			 if(obj!= null && obj instanceof ViewGroup){	
				 prntLayout = (ViewGroup) obj;
			 }
			 
             // If the surface moved to another parent, setMainLayout hides the old window so the
             // next display rebuilds it in the new parent.
             if(prntLayout != rlMain){
            	 setMainLayout(prntLayout);
             }
		}
		// A changed surface size only triggers a redraw; checkxyRate has already stored the new
		// width and height.
		if(checkxyRate()){
			if(voLog.enablePrintLog()){
				voLog.i(TAG, " checkxyRate ");}
        	setXYRate(xyRate);
		}
	}

	/**
	 * @brief This method is to check the real width/height of video display.
	 * @return boolean: whether the size changes
	 */
	private boolean checkxyRate()
	{
		// Keeps textViewOfRows the same size as its window by laying it out directly; an exception
		// from layout is swallowed and the size log still runs.
		if (textViewOfRows != null && llWindow1 != null)
		{
			if(textViewOfRows.getWidth() != llWindow1.getWidth() ||
					textViewOfRows.getHeight() != llWindow1.getHeight())
            {
				try
				{
					textViewOfRows.layout(0, 0, llWindow1.getWidth(), llWindow1.getHeight());
				}
				catch (Exception e)
				{

				}
				if(voLog.enablePrintLog()){
					voLog.i(TAG,
						" textViewOfRows.getWidth()=" + textViewOfRows.getWidth() + ",textViewOfRows.getHeight()=" + textViewOfRows.getHeight());}
            }
		}
		if (vwSurface != null)
		{
			int width_new = vwSurface.getWidth();
			int height_new = vwSurface.getHeight();

			// Reports true once per size change: going from 1280x720 to 1920x1080 stores the new
			// size in both the old and current fields, so the next call with the same size returns
			// false.
			if (widthOld != width_new || heightOld != height_new)
			{
				if(voLog.enablePrintLog()){
				voLog.i(TAG,
						" width_new=" + width_new + ",width_old=" + width + ";height_new="
								+ height_new + ",height_old="
								+ height);}
				heightOld = height_new;
				widthOld = width_new;

				width = width_new;
				height = height_new;
				return true;
			}
		}
		return false;
	}

	/**
	 * @brief This method is to create image views based on subtitle object.
	 * @param subtitle
	 *            : object which contains subtitle description, or null to use the current one.
	 */
	private void createImageView(VOSubtitleInfo subtitle)
	{
		// A null argument redraws the subtitle already in mSubtitleInfo; a non-null one becomes
		// the current subtitle even if drawing is disabled below.
		VOSubtitleInfo subInfo = mSubtitleInfo;
		if(subtitle != null)
		{
			subInfo = subtitle;
			mSubtitleInfo = subInfo;
		}
		if(! m_enableDraw)return;
		checkPrevWindow();
		// createAndShowChildViews builds the window and ends by calling this method again with
		// null, so returning here avoids doing the work twice; its lock is reentrant, so the
		// nested call can take it again.
		if (llWindow1 == null)
		{
			createAndShowChildViews();
			return;
		}

		if (vwSurface == null)
		{
			if(voLog.enablePrintLog()){
			voLog.e(TAG, "createImageView: reference vwSurface does not initialize.");}
			return;
		}


		if (sApplicationContext == null)
		{
			if(voLog.enablePrintLog()){
			voLog.e(TAG, "createImageView: ApplicationContext is null.");}
			return;
		}
		// xBegin and yBegin center a width x height area inside the root view and fill in a right
		// or bottom edge given as 0: for a 1920x1080 root and a 1280x720 area they are 320 and
		// 180.
		int x0 = vwSurface.getRootView().getWidth();
		int y0 = vwSurface.getRootView().getHeight();
		int xBegin = (x0 - width) / 2;
		int yBegin = (y0 - height) / 2;

		for (int i = 0; i < subInfo.subtitleEntryList.size(); i++)
		{
			VOSubtitleInfoEntry info = subInfo.subtitleEntryList.get(i);
			VOSubtitleDisplayInfo dispInfo = info.subtitleDispInfo;
			LinearLayoutShowBorder llRow;
            
			if (dispInfo.imageInfo != null)
			{
				// Rows from the previous subtitle are removed once for each entry that has
				// pictures, so pictures do not pile up.
				if(dispInfo.imageInfo.size() > 0)
					removeImageViews();
				for (int j = 0; j < dispInfo.imageInfo.size(); j++) 
				{
					VOSubtitleImageInfo imgInfo = dispInfo.imageInfo.get(j);	// image descriptor object.
					// Pictures without image data or without bytes are skipped.
					if(imgInfo.imageData == null ||imgInfo.imageData.getPicData() == null) continue;
					llRow = new LinearLayoutShowBorder(sApplicationContext);

					// Tagging the row with llWindow1 is how removeImageViews finds it later.
					llRow.setTag(llWindow1);
					int nLeft = -1;
					int nRight = -1;
					int nTop = -1;
					int nBottom = -1;
					// The descriptor rect is in percent of the display area; toRealX and toRealY
					// turn it into pixels, e.g. left 10 on a 1280-wide area gives 128.
					if (imgInfo.imageInfoDescriptor != null)
					{
						nLeft = toRealX(imgInfo.imageInfoDescriptor.imageRectInfo.rect.left);
						nRight = toRealX(imgInfo.imageInfoDescriptor.imageRectInfo.rect.right);
						if(imgInfo.imageInfoDescriptor.imageRectInfo.rect.right == 0)
						    nRight = vwSurface.getWidth() + xBegin;
						nTop = toRealY(imgInfo.imageInfoDescriptor.imageRectInfo.rect.top);
						nBottom = toRealY(imgInfo.imageInfoDescriptor.imageRectInfo.rect.bottom);
						if(imgInfo.imageInfoDescriptor.imageRectInfo.rect.bottom == 0)
							nBottom = vwSurface.getHeight() + yBegin;
						if(voLog.enablePrintLog()){
							voLog.i(TAG, "Rect left is " + imgInfo.imageInfoDescriptor.imageRectInfo.rect.left 
                                           + ", top is "+ imgInfo.imageInfoDescriptor.imageRectInfo.rect.top 
                                           + ", right is " + imgInfo.imageInfoDescriptor.imageRectInfo.rect.right 
                                           + ", bottom is " + imgInfo.imageInfoDescriptor.imageRectInfo.rect.bottom 
										   + ". " + "\nReal rect left is " + nLeft + ", top is "+ nTop + ", right is " + nRight + ", bottom is"+ nBottom);}
					}

					// A positioned picture row is offset by margins; with neither edge above 0 the
					// row fills the window and centers its content.
					if(nLeft > 0 || nRight > 0)
					{
						RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);

						rlp.leftMargin = nLeft;
						rlp.topMargin = nTop;

						llWindow1.addView(llRow, rlp);
						
						llRow.setVerticalGravity(android.view.Gravity.CENTER_VERTICAL);		// center vertical showing
						llRow.setHorizontalGravity(android.view.Gravity.CENTER_HORIZONTAL);	// center horizontal showing
						
					}
					else
					{
						RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						llRow.setVerticalGravity(android.view.Gravity.CENTER_VERTICAL);		// center vertical showing
						llRow.setHorizontalGravity(android.view.Gravity.CENTER_HORIZONTAL);	// center horizontal showing

						llWindow1.addView(llRow, rlp);
					}

					if (imgInfo.imageInfoDescriptor != null)
					{
						// set background color
						llRow.setBackgroundColor(imgInfo.imageInfoDescriptor.imageRectInfo.color);
						// set border
						if(imgInfo.imageInfoDescriptor.imageRectInfo.edgeType > 0)
						{
							// Any edgeType above 0 draws a fixed 2 px border in edgeColor through
							// LinearLayoutShowBorder.onDraw.
							int nEdgeWidth = 2;
                            int edgeColor = imgInfo.imageInfoDescriptor.imageRectInfo.edgeColor;
							llRow.setBorder(nEdgeWidth, edgeColor);
						}
					}


					Bitmap bm = null;
                    
                    // Only metadata subtitles are decoded here; other pictures are painted by
                    // TextOutLinesView.drawPicture.
                    if(metadata_Arrive == true){

						Matrix mt = new Matrix();
						BitmapFactory.Options options=new BitmapFactory.Options();
						int h = rlMain.getHeight();
						int w = rlMain.getWidth();

						Bitmap resizeBmp = BitmapFactory.decodeByteArray(imgInfo.imageData.picData, 0, imgInfo.imageData.picData.length, options);

						if(resizeBmp != null){
                            float scaleX = 1.0f;
                            float scaleY = 1.0f;

                            // Fits the bitmap in rlMain keeping its aspect; comparing width*h with
                            // height*w picks the tighter side. A 400x100 picture in a 1000x500
                            // layout has 200000 > 100000, so the scale is 1000/400 = 2.5, giving
                            // 1000x250.
                            if(( resizeBmp.getWidth() * h) > ( resizeBmp.getHeight() * w))
							{
								scaleX = (float)w / ( resizeBmp.getWidth() );
								scaleY = scaleX;
							}
							else
							{
								scaleY = (float)h / ( resizeBmp.getHeight() );
								scaleX = scaleY;
							}
					    	mt.postScale(scaleX, scaleY);
							
							bm = Bitmap.createBitmap(resizeBmp, 0, 0, resizeBmp.getWidth(), resizeBmp.getHeight(), mt, true);
							if(voLog.enablePrintLog()){
							voLog.i(TAG, "1subtitle decodeByteArray " + llWindow1.getWidth() + "," + llWindow1.getHeight());
							}
                            
							// The ratio passed here only leads to a redraw.
							if(llWindow1 != null && height != 0)
								setXYRate(((float)w)/h);
							if(voLog.enablePrintLog()){
								voLog.i(TAG, "2subtitle decodeByteArray " + llWindow1.getWidth() + "," + llWindow1.getHeight()
										+ "," + w + "," + h);
								voLog.i(TAG, "3subtitle decodeByteArray " +  resizeBmp.getWidth() + "," +  resizeBmp.getHeight()
										+ "," + bm.getWidth() + "," + bm.getHeight());}
						}
						else
						{
							if(voLog.enablePrintLog()){
							voLog.e(TAG, " subtitle decodeByteArray return null");}
						}
                       
                    }


					// The ImageView centers the scaled bitmap; metadata rows get a black
					// background and others a transparent one.
					if(bm != null){						
						ImageView iv;
						iv = new ImageView(sApplicationContext);

						iv.setImageBitmap(bm);
						iv.setScaleType(ImageView.ScaleType.CENTER);
						llRow.addView(iv);
						llRow.setBackgroundColor(metadata_Arrive?android.graphics.Color.BLACK:android.graphics.Color.TRANSPARENT);
						llRow.setGravity( (android.view.Gravity.CENTER));
						
						// A positioned picture is sized to its rect in pixels; getLayoutParams is
						// non-null because addView gave the ImageView default params.
						if (nLeft > 0 || nRight > 0)
						{
							ViewGroup.LayoutParams params = iv.getLayoutParams();
							params.width = nRight - nLeft;
							params.height = nBottom - nTop;

							iv.setLayoutParams(params);
						}
					}	

				}
				// The text view is raised above the picture rows so text stays on top.
				if(textViewOfRows != null)
					textViewOfRows.bringToFront();
			}
		}
		invalidateView();

	}

	/**
	 * @brief This method is to create text views and image view based on subtitle object.
	 */
	private void createAndShowChildViews()
	{
		// Needs a context, a subtitle and a main layout; without any of them nothing is built and
		// the call returns silently.
		if (sApplicationContext == null
				|| mSubtitleInfo == null) return;
		if (rlMain == null) return;

		mLock.lock();
		try
		{

			// The window fills rlMain and holds one TextOutLinesView that fills the window;
			// picture rows added later share the same window.
			if (llWindow1 == null)
			{
				llWindow1 = new RelativeLayout(sApplicationContext);

				ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				rlMain.addView(llWindow1, rlp);				
				
				textViewOfRows = new TextOutLinesView(sApplicationContext);
				rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				llWindow1.addView(textViewOfRows, rlp);
			}
			if (mSubtitleInfo == null || mSubtitleInfo.subtitleEntryList == null)
				return;

			// Each row's display effect animates the whole window, and a new animation replaces
			// the running one, so the last row with an effect is the one seen.
			for (int i = 0; i < mSubtitleInfo.subtitleEntryList.size(); i++)
			{
				VOSubtitleInfoEntry info = mSubtitleInfo.subtitleEntryList.get(i);
				VOSubtitleDisplayInfo dispInfo = info.subtitleDispInfo;
				if (dispInfo.lineTextRowInfoList != null)
				{
					// each segment in a line row
					for (int j = 0; j < dispInfo.lineTextRowInfoList.size(); j++)
					{
						VOSubtitleTextRowInfo rowInfo = dispInfo.lineTextRowInfoList.get(j);
						startAnimation(rowInfo, llWindow1);
					}
				}
			}

			invalidateView();
			createImageView(null);
		}finally
		{
			mLock.unlock();
		}
	}

	/**
	 * @brief This method is to remove all image views that child of llWindow1.
	 */
	private void removeImageViews()
	{
		if (llWindow1 == null) return;

		invalidateView();
		// Removes tagged rows one at a time until findViewWithTag finds none; each pass removes
		// the view it found, so the loop ends.
		while (true)
		{
			View vw = llWindow1.findViewWithTag(llWindow1);
			if (vw == null)
				break;
			llWindow1.removeView(vw);
		}
	}

	/**
	 * @brief This method is to start specific animation by animationType.
	 * @param rowInfo: text row description which contains position, subtitle content,
	 *            animation type and so on.
	 * @param llRow: layout to animate.
	 * @return void
	 */
	private void startAnimation(VOSubtitleTextRowInfo rowInfo, RelativeLayout llRow)
	{
		// start image animation
		if (rowInfo.textRowDes.dataBox.rectDisplayEffect.effectType > 0)
		{
			// Type 1 fades the window from 10% to full opacity over effectSpeed seconds.
			if (rowInfo.textRowDes.dataBox.rectDisplayEffect.effectType == 1)
			{
				// alpha animation
				AlphaAnimation myAnimation_Alpha = new AlphaAnimation((float) 0.1, (float) 1.0);
				myAnimation_Alpha.setDuration(rowInfo.textRowDes.dataBox.rectDisplayEffect.effectSpeed * 1000);
				llRow.startAnimation(myAnimation_Alpha);
			}
			// Type 2 slides the window in over effectSpeed seconds: direction 0 starts a full
			// width to the left, 1 to the right, 2 a full height above, 3 below; any other
			// direction starts at the end position, so nothing moves.
			if (rowInfo.textRowDes.dataBox.rectDisplayEffect.effectType == 2)
			{
				// wipe animation
				float xFrom = 0f, xTo = 0, yFrom = 0, yTo = 0;
				if (rowInfo.textRowDes.dataBox.rectDisplayEffect.effectDirection == 0)
					xFrom = -width; // left
				if (rowInfo.textRowDes.dataBox.rectDisplayEffect.effectDirection == 1)
					xFrom = width; // right
				if (rowInfo.textRowDes.dataBox.rectDisplayEffect.effectDirection == 2)
					yFrom = -height; // top
				if (rowInfo.textRowDes.dataBox.rectDisplayEffect.effectDirection == 3)
					yFrom = height; // bottom

				TranslateAnimation myAnimation_wipe = new TranslateAnimation(xFrom, xTo, yFrom, yTo);
				myAnimation_wipe.setDuration(rowInfo.textRowDes.dataBox.rectDisplayEffect.effectSpeed * 1000);	// second to millisecond
				llRow.startAnimation(myAnimation_wipe);
			}
		}
	}

	/**
	 * @brief This method is to convert x position of percentage to real x
	 *        position of pixel with the help of video width.
	 */
	private int toRealX(int percentageX)
	{
		// Integer math truncates: 33 percent of 1280 gives 42240 / 100 = 422.
		return (width * percentageX) / 100;
	}

	/**
	 * @brief This method is to convert y position of percentage to real y
	 *        position of pixel with the help of video height.
	 */
	private int toRealY(int percentageY) 
	{
		// For a 720 px height, 50 percent gives 360; the fraction is truncated as in toRealX.
		return (height * percentageY) / 100;
	}
	
	/**
	 * getFontSize
	 *
	 *
	 * @param segmentTextInfo VOSubtitleTextInfoEntry
	 * @param availableHeight
	 *            int
	 * @return resizeRate float
	 */
	private float getFontSize(VOSubtitleTextInfoEntry segmentTextInfo, int availableHeight)
	{
		// Returns a ratio of availableHeight, not a size; callers multiply it by the height they
		// passed. A fontSize below 1 is already a ratio and is returned as is.
		float fontRate = segmentTextInfo.stringInfo.fontInfo.fontSize;
		if(segmentTextInfo.stringInfo.fontInfo.fontSize < 1.f)
			return fontRate;
		
		int nFont = (int)segmentTextInfo.stringInfo.fontInfo.fontSize;
		// Values between 1000 and 10000 are a percentage offset by 1000 and scaled by 0.9: 1100
		// gives 100 * 0.9 / 100 = 0.9.
		if(nFont > SCALE_FOR_FONT_SIZE && nFont < SCALE_FOR_FONT_PIXEL_SIZE)
		{
			fontRate = (nFont-SCALE_FOR_FONT_SIZE)*0.9f/100;
		}
		
		if (nFont > SCALE_FOR_FONT_PIXEL_SIZE)
		{
			// read the default font size once
			if(fontSizeDefault < 1.f)
			{
				if(textViewOfRows != null)
				{
                    fontSizeDefault = textViewOfRows.getTextSize();
				}
				else
				{
					Paint sPaint = new Paint();
					fontSizeDefault = sPaint.getTextSize();
				}
				
				// The default text size is the base for the em-style branch below and is kept at
				// 24 px or more.
				if(fontSizeDefault < 24.f)
				{
					fontSizeDefault = 24.f;
				}
			}
			
			// Above 30000 the rest is a percentage of the default size: 30150 with a default of 24
			// gives 36 px, which with availableHeight 40 is a rate of 0.9.
			if(nFont > SCALE_FOR_FONT_EM_SIZE)
			{
				nFont -= SCALE_FOR_FONT_EM_SIZE;
				fontRate = nFont/100.f;
				nFont = (int)(fontSizeDefault*fontRate);
				fontRate = 0.9f;
				if(availableHeight > 0)
					fontRate = nFont/(float)availableHeight;
			}
			else if (nFont > SCALE_FOR_FONT_C_SIZE)
			{
				// Above 20000 the rest is a percentage of one twelfth of the display height,
				// divided as integers: 20100 with height 720 gives 60 px.
				nFont -= SCALE_FOR_FONT_C_SIZE;
				fontRate = nFont / 100.f;
				nFont = (int)(height / 12 * fontRate);
				fontRate = 0.9f;
				if (availableHeight > 0)
					fontRate = (float) nFont / (float) availableHeight;
			}
			else
			{
				// Between 10000 and 20000 the rest is a pixel size, e.g. 10032 is 32 px, turned
				// into a ratio of availableHeight; without a positive height the rate falls back
				// to 0.9.
				nFont -= SCALE_FOR_FONT_PIXEL_SIZE;
				fontRate = 0.9f;
				
				if(availableHeight > 0)
					fontRate = nFont/(float)availableHeight;
			}
		}
		
		return fontRate;
	}

	/**
	 * Calculate the output size based on the aspect ratios
	 *
	 * @param src
	 *            Source size
	 * @param dest
	 *            Destination size
	 * @return src Output size
	 */	
	private static Point StretchToMax( Point src, Point dest )
	{
		// Fits src inside dest keeping src's aspect: a 400x300 source in 1280x720 has ratio 1.33,
		// below 1.78, so the height is fixed at 720 and the width becomes 960.
		Point pt = new Point(0, 0);
		float fSrc = (float)src.x / (float)src.y;
		float fDest = (float)dest.x /(float)dest.y;
		
		if (fSrc > fDest)
		{
			pt.x = dest.x;
			pt.y = (int)((float)pt.x/fSrc);
		}
		else
		{
			pt.y = dest.y;
			pt.x = (int)((float)pt.y*fSrc);
		}
		
		return pt;
	}
	
	/**
	 * Calculate the output size based on the scale
	 * @param src
	 *            Source size
	 * @param scale
	 *            scale size percentage
	 * @return  the output size
	 */	
	private Point StretchByScale( Point src, double scale )
	{
		// scale is a percent: 400x300 at 150 gives 600x450, with fractions truncated.
		Point pt = new Point(0, 0);
		
		pt.x = (int) (src.x * (scale/100));
		pt.y = (int) (src.y * (scale/100));
		
		return pt;
	}	
	
	/**
	 * Scale Rect
	 *
	 * @param rt
	 * @param scaleRate
	 * @return resulting rect
	 */
	private static Rect scaleRect(Rect rt, float scaleRate){
		// Scales a percent rect about its center and keeps it inside 0..100. A rate that would
		// make it wider than 100 is reduced so the width is exactly 100: width 40 with rate 3
		// becomes rate 2.5.
		Rect r = new Rect(rt);
		int nW = r.width();
		int nH = r.height();
		int xCenter = r.centerX();
		int yCenter = r.centerY();

		if(nW * scaleRate > 100.f && nW>0)
			scaleRate = 100.f / nW;

		nW = (int)(nW * scaleRate);
		nH = (int)(nH * scaleRate);
		r.left = xCenter - nW/2;
		r.right = r.left + nW;
		// A scaled rect that runs past an edge is shifted back inside without changing its size.
		if(r.right > 100)
		{
			r.right = 100;
			r.left = r.right - nW;
		}
		if(r.left < 0)
		{
			r.left = 0;
			r.right = nW;
		}

		r.top = yCenter - nH/2;
		r.bottom = r.top + nH;
		if(r.bottom > 100)
		{
			r.bottom = 100;
			r.top = r.bottom - nH;
		}
		if(r.top < 0)
		{
			r.top = 0;
			r.bottom = nH;
		}
		
		return r;
	}

	/**
	 * The parser applies the trim characters; reset passes an empty string.
	 */
	public void setSubtitleTrim(String trimChars)
	{
		mSubtitleJsonParser.setSubtitleTrim(trimChars);
	}

	/**
	 * A non-null typeface overrides every font name in fromName, and null returns to lookup by
	 * name; the redraw applies the change at once.
	 */
	public void setTypeface(Typeface tf)
	{
		fontTypeface = tf;
		invalidateView();
	}

	public void reset()
	{
		// Runs under mLock so a concurrent handleRawData cannot refill the list halfway; off the
		// main thread the window itself is hidden later by the handler.
		mLock.lock();
		try
		{
			setSubtitleTrim("");
			if (textViewOfRows != null)
				textViewOfRows.reset();
			m_enableDraw = false;
			mIsPreview = false;
			mSubtitleInfoArray.clear();
			mSubtitleInfo = null;
			clearSubtitle("reset");
		}
		finally
		{
			mLock.unlock();
		}
	}
	
	/**
	 * linear layout to limit child view in special area.
	 * 
	 */
	private class LinearLayoutShowBorder extends LinearLayout
	{
		/**
		 * Border width; 0 means onDraw draws no border.
		 */
		int m_nWidth = 0;
		Paint paintBorder = new Paint();

		public LinearLayoutShowBorder(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public LinearLayoutShowBorder(Context context)
		{
			super(context);
		}

		public void setBorder(int nWidth, int nColor)
		{
			m_nWidth = nWidth;
			paintBorder.setStrokeWidth(nWidth);
			paintBorder.setColor(nColor);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			
			if (m_nWidth == 0)
				return;
			
			// The lines run along the view's outer edges, so part of each stroke falls outside the
			// canvas and is clipped.
			canvas.drawLine(0, 0, getWidth(), 0, paintBorder); // top
			canvas.drawLine(0, 0, 0, getHeight(), paintBorder); // left
			canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paintBorder); // right
			canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paintBorder); // bottom
		}
	}
	
	/**
	 * Class for text view, which used to draw text/picture
	 * 
	 * 
	 */
	private class TextOutLinesView extends TextView
	{
		/**
		 * When false, doRenderSubtitle paints nothing; enableDraw also hides the view.
		 */
		private boolean enableDraw = true;
		/**
		 * xBegin and yBegin shift all drawing by the subtitle rect's origin; the BoundBox pair
		 * adds the alignment offset from computeBoundBox.
		 */
		private int xBegin = 0, yBegin = 0;
		private int xBeginBoundBox = 0, yBeginBoundBox = 0;
		/**
		 * Bounds of the last drawn row, used by drawLineTextRowInfo to push an overlapping row
		 * below it; doRenderSubtitle resets them for each entry.
		 */
		private boolean oldBottomSet = false;
		private int nOldBottom = -1;
		private int nOldTop = -1;
		private int nOldLeft = -1;
		private int nOldRight = -1;
		private int maxFontSize = 0;
		/**
		 * One rect per entry holding the pixel bounds of what it drew; pass 0 fills them for
		 * measuring and pass 1 rebuilds them while drawing.
		 */
		private ArrayList<Rect> mBlockWindowRectList = new ArrayList<Rect>();

		public TextOutLinesView(Context context)
		{
			super(context);
		}

		public TextOutLinesView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public void enableDraw(boolean pEnableD)
		{
			this.enableDraw = pEnableD;

			// GONE removes the view from layout as well as hiding it.
			setVisibility(enableDraw ? View.VISIBLE : View.GONE);
		}

		public void reset()
		{
			// Restores the initial layout state; called before each new subtitle is shown.
			enableDraw = true;
			xBegin = 0;
			yBegin = 0;
			xBeginBoundBox = 0;
			yBeginBoundBox = 0;
			oldBottomSet = false;
			nOldBottom = -1;
			nOldTop = -1;
			nOldLeft = -1;
			nOldRight = -1;
			maxFontSize = 0;
			mBlockWindowRectList.clear();
		}

		/**
		 * @brief This method is to setup the paints from text info.
		 * @param segmentTextInfo
		 *            : text info object which contains subtitle description.
		 * @return the font size in pixels
		 */
		private int setTextViewByTextInfo(VOSubtitleTextRowInfo lineRowInfo, VOSubtitleTextInfoEntry segmentTextInfo,
				Paint textPaint, Paint strokePaint)
		{
			int color = segmentTextInfo.stringInfo.fontInfo.fontColor;
			// set text color

			textPaint.setColor(color);

			// Style bits combine, so italic and bold give BOLD|ITALIC.
			int tpFont = Typeface.NORMAL;
			if (segmentTextInfo.stringInfo.charEffect.isItalic == true)
				tpFont |= Typeface.ITALIC;
			if (segmentTextInfo.stringInfo.charEffect.isBold == true)
				tpFont |= Typeface.BOLD;

			Typeface fontTf = Typeface.create(fromName(segmentTextInfo.stringInfo.fontInfo.fontName), tpFont);
			// The two checked values are exactly the styles with the bold bit, so fake bold is on
			// whenever bold is requested.
			if (tpFont == Typeface.BOLD || tpFont == (Typeface.BOLD | Typeface.ITALIC))
				textPaint.setFakeBoldText(true);
			else
				textPaint.setFakeBoldText(false);

			// Italic is also imitated by a skew of -0.5, which slants the text to the right.
			if ((tpFont & Typeface.ITALIC) != 0)
				textPaint.setTextSkewX(-0.5f);
			
			textPaint.setTypeface(fontTf);

			if (strokePaint != null)
			{
				strokePaint.setTypeface(fontTf);
				if ((tpFont & Typeface.BOLD) != 0)
					strokePaint.setFakeBoldText(true);
				else
					strokePaint.setFakeBoldText(false);
				if ((tpFont & Typeface.ITALIC) != 0)
					strokePaint.setTextSkewX(-0.5f);
			}

			// set text size------------------------------

			boolean bVertical = false;
			// Print directions above 1 are vertical, so the font is sized from the row's width
			// instead of its height.
			if (lineRowInfo.textRowDes.printDirection > 1)
				bVertical = true;
			
			Rect rt = getRowRect(lineRowInfo.textRowDes.dataBox.rect, false,
					lineRowInfo.textRowDes.horizontalAlignment,
    				lineRowInfo.textRowDes.verticalAlignment);            
			float fontSizePx=0;
			
			if (bVertical)
			{
				int nLeft = toRealX(rt.left);
				int nRight = toRealX(rt.right);
				
            	// A size string ending in "px" is taken as pixels; otherwise getFontSize gives a
            	// ratio of the row extent. A row from 80 to 90 percent of a 720 px height is 72
            	// px, and a rate of 0.9 gives 64.8 px.
            	if(segmentTextInfo.stringInfo.fontInfo.fontSizeStr.indexOf("px", segmentTextInfo.stringInfo.fontInfo.fontSizeStr.length()-2) != -1)
            	{
            		fontSizePx = segmentTextInfo.stringInfo.fontInfo.fontSize;
            	}
            	else
            	{
    				float rate = getFontSize(segmentTextInfo, nRight-nLeft);
    				fontSizePx = (nRight - nLeft) * rate;
            	}
            	
				// set text size
            	textPaint.setTextSize(fontSizePx);
            	if (strokePaint != null)
            		strokePaint.setTextSize(fontSizePx);
			}
			else
			{
				int nTop = toRealY(rt.top);							
				int nBottom = toRealY(rt.bottom);
				
            	if(segmentTextInfo.stringInfo.fontInfo.fontSizeStr.indexOf("px", segmentTextInfo.stringInfo.fontInfo.fontSizeStr.length()-2) != -1)
            	{
            		fontSizePx = segmentTextInfo.stringInfo.fontInfo.fontSize;
            	}
            	else
            	{
    			    float rate = getFontSize(segmentTextInfo, nBottom-nTop);
				    fontSizePx = (nBottom - nTop) * rate;
            	}
            	
				// set text size
            	textPaint.setTextSize(fontSizePx);
            	if (strokePaint != null)
            		strokePaint.setTextSize(fontSizePx);
			}
			
            // The size is truncated to an int, which also drives the edge widths below.
            int nFntSize = (int)fontSizePx;
			if (segmentTextInfo.stringInfo.charEffect.hasUnderline == true)
			{
				textPaint.setUnderlineText(true);
			}
			else
			{
				textPaint.setUnderlineText(false);
			}
			
			
			// set edge style
			
			int edgeType = segmentTextInfo.stringInfo.charEffect.edgeType;
			// A uniform edge gets a round-joined stroke width of one ninth of the size, at least 2
			// px: a 36 px font gives 4. drawSegmentTextInfo uses it when drawing in STROKE style.
			if (edgeType != VOSubTitleJsonParser.EDGE_TYPE_NONE)
			{
				color = segmentTextInfo.stringInfo.charEffect.eddgeColor;
				if (edgeType == VOSubTitleJsonParser.EDGE_TYPE_UNIFORM)
				{
					textPaint.setStrokeJoin(Paint.Join.ROUND);
					int nWid = nFntSize/9;
					nWid = nWid < 2 ? 2 : nWid;
					textPaint.setStrokeWidth(nWid);
				}
				else if (edgeType == VOSubTitleJsonParser.EDGE_TYPE_DEPRESSED || edgeType == VOSubTitleJsonParser.EDGE_TYPE_RAISED || edgeType == VOSubTitleJsonParser.EDGE_TYPE_LEFT_DROP_SHADOW || edgeType == VOSubTitleJsonParser.EDGE_TYPE_RIGHT_DROP_SHADOW)
				{
					// The shadow radius is one ninth of the size but not below 1.8; left and right
					// drop shadows are offset 2 px sideways and 2 px down in the edge color.
					int offset = 2;
					float radius = 1.8f;
					
					float rate = nFntSize/9.f;
					if(rate > radius)
						radius = rate;
					if ((edgeType == VOSubTitleJsonParser.EDGE_TYPE_DEPRESSED || edgeType == VOSubTitleJsonParser.EDGE_TYPE_RAISED) && strokePaint != null)
						strokePaint.setColor(color);
					if (edgeType == VOSubTitleJsonParser.EDGE_TYPE_LEFT_DROP_SHADOW)
						textPaint.setShadowLayer(radius, -offset, offset, color);
					if (edgeType == VOSubTitleJsonParser.EDGE_TYPE_RIGHT_DROP_SHADOW)
						textPaint.setShadowLayer(radius, offset, offset, color);
				}
			}
			
			return nFntSize;
		}

		private void drawPicture(Canvas canvas, VOSubtitleDisplayInfo blockDisplayInfo,Rect rtUpdated){
			// Draws stored bitmaps for non-metadata subtitles once a display size is known. With
			// rtUpdated non-null it only measures: each target rect is merged into rtUpdated by
			// CheckRect and nothing is drawn.
			if (blockDisplayInfo.imageInfo != null && metadata_Arrive == false && width > 0 && height > 0)
			{
				Rect lastDrawingRect = new Rect();
				for (int j = 0; j < blockDisplayInfo.imageInfo.size(); j++)
				{
					VOSubtitleImageInfo imgInfo = blockDisplayInfo.imageInfo.get(j);
					if (imgInfo != null && imgInfo.getBitmap() != null)
					{
						int rLeft = -1;
						int rRight = -1;
						int rTop = -1;
						int rBottom = -1;
						Rect dst = new Rect();
						if (imgInfo.imageInfoDescriptor != null)
						{
							// Only a positive right edge gives a position; with -1 alignments and
							// no bounding box, getRowRect returns the rect as given.
							if (imgInfo.imageInfoDescriptor.imageRectInfo.rect.right > 0)
							{
								Rect rDraw = imgInfo.imageInfoDescriptor.imageRectInfo.rect;
								Rect rt = getRowRect(rDraw, true, -1, -1);
								
								if (imgInfo.imageInfoDescriptor.imageRectInfo.rect.right >= 0)
								{
									if (rt.left >= 0)
										rLeft = toRealX(rt.left);
									if (rt.right >= 0)
										rRight = toRealX(rt.right);
									if (rt.top >= 0)
										rTop = toRealY(rt.top);
									if (rt.bottom >= 0)
										rBottom = toRealY(rt.bottom);
									
								}
							}
						}
						int nHeightBmp = imgInfo.getBitmap().getHeight();
						int nWidthBmp = imgInfo.getBitmap().getWidth();
	
						if (nHeightBmp > 0 && nWidthBmp > 0)
						{
							// Without a position the bitmap is centered, scaled by scaleFactor
							// percent (100 without a descriptor) and shrunk by StretchToMax if too
							// big: a 200x100 bitmap at 100 in 1280x720 lands at left 540, top 310.
							if (rLeft <= 0 && rRight <= 0)   // center display
							{
								Point src = new Point(nWidthBmp, nHeightBmp);
								Point dest = new Point(width, height);
								Point pt = StretchByScale(src, imgInfo.imageInfoDescriptor != null ? imgInfo.imageInfoDescriptor.scaleFactor : 100);
								if (width < pt.x || height < pt.y)
									pt = StretchToMax(src, dest);
								int nTopWin = (height - pt.y) / 2;
								int nLeftWin = (width - pt.x) / 2;
								int nBottomWin = nTopWin + pt.y;
								int nRightWin = nLeftWin + pt.x;
								dst.top = nTopWin;
								dst.left = nLeftWin;
								dst.bottom = nBottomWin;
								dst.right = nRightWin;
							}
							else
							{
								// When no right edge was resolved, the bitmap keeps its own pixel
								// size at the given top-left.
								if(rRight == -1)
								{
									dst.top = rTop;
									dst.left = rLeft;
									dst.bottom = dst.top + nHeightBmp;
									dst.right = dst.left + nWidthBmp;
								}
								else
								{
									dst.top = rTop;
									dst.left = rLeft;
									dst.bottom = rBottom;
									dst.right = rRight;
								}
							}
	
							if(rtUpdated == null)
							{								
								Paint paint = new Paint();
								paint.setAntiAlias(true);
								canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

								boolean isOverLap = false;

								// Drawing adds the subtitle origin and the bounding-box offset;
								// measuring does not, so pass 0 rects are in area coordinates.
								dst.left += xBegin + xBeginBoundBox;
								dst.right += xBegin + xBeginBoundBox;
								dst.top += yBegin + yBeginBoundBox;						
								dst.bottom += yBegin + yBeginBoundBox;
								// A bitmap overlapping the previous one in this block is moved to
								// start at that one's bottom, keeping its height; lastDrawingRect
								// starts as 0,0,0,0.
								if(dst.bottom > lastDrawingRect.top&&dst.top < lastDrawingRect.bottom&&dst.right > lastDrawingRect.left&&dst.left < lastDrawingRect.right){
									isOverLap = true;
								}								
								if(isOverLap){
									// move the picture below the previous one, keeping its height
									int imgH = dst.bottom - dst.top;
									dst.top = lastDrawingRect.bottom;						
									dst.bottom = dst.top + imgH;
								}							
								canvas.drawBitmap(imgInfo.getBitmap(), null, dst, paint);
								
								lastDrawingRect.left = dst.left;
								lastDrawingRect.right = dst.right;
								lastDrawingRect.top = dst.top;
								lastDrawingRect.bottom = dst.bottom;
							}
							else
							{
								CheckRect(rtUpdated, dst);
							}
						}
					}
				}
			}
		}
		
        /**
         * Coordinates are area-relative; this adds the subtitle origin and the bounding-box
         * offset, and top is the baseline for Canvas.drawText.
         */
        private void drawText(Canvas canvas, String strSegment, float left, float top, Paint paint)
        {        	
        	canvas.drawText(strSegment, xBegin + left + xBeginBoundBox, yBegin + top + yBeginBoundBox, paint);				
        }
        
        /**
         * Uses the same offsets as drawText; nRightAdd widens the rect to the right only.
         */
        private void drawRect(Canvas canvas, Rect rect, Paint paint, int nRightAdd)
        {
        	Rect r = new Rect();
        	r.left = rect.left + xBegin + xBeginBoundBox;
        	r.right = rect.right + xBegin + xBeginBoundBox + nRightAdd;
        	r.top = rect.top + yBegin + yBeginBoundBox;						
        	r.bottom = rect.bottom + yBegin + yBeginBoundBox;
  
        	canvas.drawRect(r, paint);				
        }
        
        /**
		 * this method is to get actual rect in window, aligned to the bounding box
		 */
		private Rect getRowRect(Rect rtIn, boolean bPicture, int horizontal, int vertical)
		{
            // Returns rtIn, in percent, moved against the bounding box (0..100 without one) by
            // horizontal alignment: left and right pin that edge, and for pictures the other edge
            // keeps the width. Centering changes only pictures: rect 10..50 in box 20..80 becomes
            // 30..70. vertical only affects the early return.
            Rect r = new Rect(rtIn);

			// Previews skip alignment; past this point mSubtitleInfo must be non-null.
			if (mIsPreview)
				return r;
			
            if(horizontal==-1&&vertical==-1&&mSubtitleInfo.boundingBoxRect == null)
            	return r;
            
            Rect rOld = new Rect(0, 0, 100, 100);
            if(mSubtitleInfo.boundingBoxRect != null)
            	rOld = new Rect(mSubtitleInfo.boundingBoxRect.left, mSubtitleInfo.boundingBoxRect.top, mSubtitleInfo.boundingBoxRect.right, mSubtitleInfo.boundingBoxRect.bottom);

            int nWidth = ( r.width() );
            if(horizontal == JSSubTitleObject.HAlignmentType.LEFT.getValue())
            {
                r.left = rOld.left;
                if(bPicture)
                {
                	r.right = r.left + nWidth;
                }
			}
			else if(horizontal == JSSubTitleObject.HAlignmentType.CENTER.getValue())
			{
                if(bPicture)
                {                     
                	r.left = rOld.left + ((rOld.right-rOld.left) - nWidth)/2;
                    r.right = r.left + nWidth;
                }
			}
			else if(horizontal == JSSubTitleObject.HAlignmentType.RIGHT.getValue())
			{
                r.right = rOld.right;
                if(bPicture)
                {
                	r.left = r.right - nWidth;
                }
			}
            
            return r;
		}        
		
		private int getFontMaxSize(VOSubtitleTextRowInfo lineRowInfo, int nDrawHeight)
		{
			// Takes the largest segment size in pixels, then adds room: under three quarters of
			// the row height it grows by a third, otherwise up to the height. For a 60 px row, 30
			// becomes 40, 50 becomes 60, and no size at all gives 60.
			int nFontMaxSize = 0;
			for(int k = 0; k < lineRowInfo.segmentTextInfoList.size(); k++)
			{
				VOSubtitleTextInfoEntry segmentTextInfo = lineRowInfo.segmentTextInfoList.get(k);
				int tmp = 0;
				if(segmentTextInfo.stringInfo.fontInfo.fontSizeStr.toLowerCase().indexOf("px") != -1)
				{
				   tmp = (int) segmentTextInfo.stringInfo.fontInfo.fontSize;
				}
				else
				{
					tmp = (int) (getFontSize(segmentTextInfo, nDrawHeight)*nDrawHeight);
				}
				
			   if(tmp > nFontMaxSize)
				   nFontMaxSize = tmp;
			}
			
			if(nFontMaxSize > 0 && nFontMaxSize < nDrawHeight)
			{
				if(nFontMaxSize < (nDrawHeight*3)/4)
				{
				   nFontMaxSize = (nFontMaxSize*4)/3;
				}
				else
				{
					nFontMaxSize = nDrawHeight;
				}
			}
			
			if(nFontMaxSize <= 0)
			{
				nFontMaxSize = nDrawHeight;
			}
			
			return nFontMaxSize;
		}
		
        private int getHorizontalAlignment(VOSubtitleTextRowInfo lineRowInfo)
        {
        	// Defaults to LEFT when no row is given; otherwise returns the row's own alignment.
        	int n = JSSubTitleObject.HAlignmentType.LEFT.getValue();
        	if(lineRowInfo != null)
                n = lineRowInfo.textRowDes.horizontalAlignment;

			if (mIsPreview)
				return n;
        	
        	return n;
        }
        
        private boolean isBoundingBoxEnabled()
        {
        	// A box covering the full 0..100 range counts as no box; mSubtitleInfo must be
        	// non-null.
        	if(mSubtitleInfo.boundingBoxRect == null)
        		return false;
        	
        	if(mSubtitleInfo.boundingBoxRect.top == 0&&
            		mSubtitleInfo.boundingBoxRect.left == 0&&
            		mSubtitleInfo.boundingBoxRect.right == 100&&
            		mSubtitleInfo.boundingBoxRect.bottom == 100)
        		return false;
        	
        	return true;
        }
        
        /**
		 * this method computes the offsets which align the drawn blocks to the bounding box
		 */
        private boolean computeBoundBox(ArrayList<Rect> arrRect, int horizontal, int vertical)
        {
        	// Offsets are reset first, so a preview, an empty list, or missing alignment and box
        	// leave them at 0; the return value is false on every path.
        	xBeginBoundBox = 0;
        	yBeginBoundBox = 0;
        	
			if (mIsPreview)
				return false;
			
        	if(!arrRect.isEmpty())
        	{
                if(horizontal == -1 && vertical == -1 && mSubtitleInfo.boundingBoxRect == null)
                	return false;
                
                // Union of all block rects in pixels.
                Rect r = new Rect(arrRect.get(0));
                for(int i =1;i<arrRect.size();i++)
                {
                	Rect r2 = arrRect.get(i);
                	if(r2.top < r.top)
                	{
                		r.top = r2.top;
                	}
                	if(r2.left < r.left)
                	{
                		r.left = r2.left;
                	}
                	if(r2.bottom > r.bottom)
                	{
                		r.bottom = r2.bottom;
                	}
                	if(r2.right > r.right)
                	{
                		r.right = r2.right;
                	}
                }

                Rect rOld = new Rect(0, 0, 100, 100);
                if(mSubtitleInfo.boundingBoxRect != null)
                	rOld = new Rect(mSubtitleInfo.boundingBoxRect.left, mSubtitleInfo.boundingBoxRect.top, mSubtitleInfo.boundingBoxRect.right, mSubtitleInfo.boundingBoxRect.bottom);
                
        		// The box, in percent, is turned into pixels to compare with the drawn blocks.
        		Rect rectSett = new Rect(toRealX(rOld.left), toRealY(rOld.top),
                    	toRealX(rOld.right), toRealY(rOld.bottom));
        		
                int nH = rectSett.height();
                int nW = rectSett.width();
                
                // The offset moves the union so its edge or center meets the box: a union from 100
                // to 300 centered in a box from 0 to 1280 gets (1280 - 200) / 2 + 0 - 100 = 440.
                if(horizontal == JSSubTitleObject.HAlignmentType.LEFT.getValue())
                {
                	 xBeginBoundBox = rectSett.left - r.left;
				}
				else if(horizontal == JSSubTitleObject.HAlignmentType.CENTER.getValue())
				{
					xBeginBoundBox = ((nW-(r.right-r.left))/2)+rectSett.left - r.left;
				}
				else if(horizontal == JSSubTitleObject.HAlignmentType.RIGHT.getValue())
				{
					xBeginBoundBox = rectSett.right - r.right;
				}            
                
                if(vertical == JSSubTitleObject.VAlignmentType.TOP.getValue())
                {
                	yBeginBoundBox = rectSett.top - r.top;
				}
				else if(vertical == JSSubTitleObject.VAlignmentType.CENTER.getValue())
				{
					yBeginBoundBox = ((nH-(r.bottom-r.top))/2)+rectSett.top - r.top;
				}
				else if(vertical == JSSubTitleObject.VAlignmentType.BOTTOM.getValue())
				{
					yBeginBoundBox = rectSett.bottom - r.bottom;
				}
				else
				{
					// With no known vertical alignment, an enabled box only pulls the union
					// inside: down if it starts above the box top, otherwise up if it ends below
					// the box bottom.
					if(isBoundingBoxEnabled())
					{
						if(rectSett.top > r.top)
						{
							yBeginBoundBox = rectSett.top - r.top;
						}
						else if(rectSett.bottom < r.bottom)
						{
							yBeginBoundBox = rectSett.bottom - r.bottom;
						}
					}
				}
            }
        	
        	return false;
        }
        
        private void CheckRect(Rect rtUpdated, Rect rtChecked)
        {
			// Grows rtUpdated to include rtChecked; -1 on a side marks it unset, so the first rect
			// is copied side by side.
			if (rtUpdated.right == -1)
                rtUpdated.right = rtChecked.right;
			else if (rtUpdated.right < rtChecked.right)
  				rtUpdated.right = rtChecked.right;
			if (rtUpdated.bottom == -1)
				rtUpdated.bottom = rtChecked.bottom;
			else if (rtUpdated.bottom < rtChecked.bottom)
				rtUpdated.bottom = rtChecked.bottom;
			if (rtUpdated.left == -1)
                rtUpdated.left = rtChecked.left;
			else if (rtUpdated.left > rtChecked.left)
				rtUpdated.left = rtChecked.left;
			if (rtUpdated.top == -1)
                rtUpdated.top = rtChecked.top;
			else if (rtUpdated.top > rtChecked.top)
				rtUpdated.top = rtChecked.top;
        }
        
        /**
		 * This method draws the current subtitle object. The first pass measures the blocks,
		 * the second pass draws backgrounds, pictures and text.
		 */
        private void doRenderSubtitle(Canvas canvas)
        {
			if (!enableDraw || vwSurface == null)
				return;
			// A preview takes its area from the surface view, falling back to 600x90 when the
			// height is not positive.
			if (mIsPreview)
			{
				width = canvas.getWidth();
				height = canvas.getHeight();
				if (vwSurface != null)
				{
					width = vwSurface.getWidth();
					height = vwSurface.getHeight();
				}
				if (height > 0)
				{
					xyRate = (float) width / (float) height;
				}
				else
				{
					width = 600;
					height = 90;
					xyRate = (float) width / (float) height;
				}
			}
			else
			{
				if (mSubtitleInfo == null)
					return;
				// Otherwise the area is the subtitle's own rect in pixels, and its top-left
				// becomes the drawing origin.
				width = (int) (mSubtitleInfo.rectRight - mSubtitleInfo.rectLeft);
				height = (int) (mSubtitleInfo.rectBottom - mSubtitleInfo.rectTop);
				if (height > 0)
					xyRate = (float) width / (float) height;

				xBegin = (int) (mSubtitleInfo.rectLeft);
				yBegin = (int) (mSubtitleInfo.rectTop);
			}
			VOSubtitleInfo subtiltleInfo = mSubtitleInfo;
			if (sApplicationContext != null && mSubtitleInfo != null)
			{
 				if (mSubtitleInfo.subtitleEntryList == null)
                   return;
				mBlockWindowRectList.clear();
				int maxBottomMove = 0;
				int maxFontSize = 0;
				// Pass 0 lays out every entry without drawing to learn where blocks land; pass 1
				// uses those rects for alignment and backgrounds, then draws.
				for (int pass = 0; pass < 2; pass++)
				{
					if (pass == 1)
					{						
						if(!mBlockWindowRectList.isEmpty())
						{
							int HA = -1;
							int VA = -1;
							if(subtiltleInfo.subtitleEntryList != null && subtiltleInfo.subtitleEntryList.size() > 0)
							{
								HA = subtiltleInfo.subtitleEntryList.get(0).horizontalAlignment;
								VA = subtiltleInfo.subtitleEntryList.get(0).verticalAlignment;
							}
							
							computeBoundBox(mBlockWindowRectList, HA, VA);
							// Without an alignment offset, a layout whose last block ends below
							// the area moves up by the overflow: a last bottom of 760 in a 720 px
							// area gives maxBottomMove -40.
							if(xBeginBoundBox==0&&yBeginBoundBox==0)
							{
								int nMax = mBlockWindowRectList.get(mBlockWindowRectList.size()-1).bottom;
								int nH = height;
								if(nMax > nH)
								   maxBottomMove = nH - nMax;
							}
						}	
						
						// Backgrounds come first so text and pictures paint over them; with the
						// local maxFontSize at 0 they are widened by 6 px.
						drawBackground(canvas, subtiltleInfo, mBlockWindowRectList,maxBottomMove,(6+maxFontSize/2));
					}
					// Rects are rebuilt on each pass: every entry starts at -1 on all sides and
					// grows with what it draws, and the row overlap state is reset so only rows of
					// one entry avoid each other.
					mBlockWindowRectList.clear();
					for (int i = 0; i < subtiltleInfo.subtitleEntryList.size(); i++)
					{
						Rect rtEntry = new Rect(-1, -1, -1, -1);
						mBlockWindowRectList.add(rtEntry);
						oldBottomSet = false;
						nOldBottom = -1;
						nOldTop = -1;
						nOldRight = -1;
						nOldLeft = -1;
						
						VOSubtitleInfoEntry block = subtiltleInfo.subtitleEntryList.get(i);
						drawBlockTextInfo(canvas, block, rtEntry, maxFontSize, maxBottomMove, pass);
					}					
				}
			}
        }               
        
		/**
		 * this method is to draw text to canvas
		 */
		@Override
		public void onDraw(Canvas canvas)
		{
			if(voLog.enablePrintLog()){
				if( canvas == null){
					voLog.e(TAG, "canvas can not be null onDraw!");
				}
			}
			doRenderSubtitle(canvas);
		}

		private void drawBlockTextInfo(Canvas canvas, VOSubtitleInfoEntry block, Rect rtEntry, int maxFontSize, int maxBottomMove, int pass)
		{
			// Pictures measure into rtEntry in pass 0 and draw in pass 1; text rows follow, with
			// the block's rect limiting alignment.
			VOSubtitleDisplayInfo blockDisplayInfo = block.subtitleDispInfo;
			// draw picture
			if (pass == 1)
			{
				drawPicture(canvas, blockDisplayInfo, null);
			}
			else
			{
				drawPicture(canvas, blockDisplayInfo, rtEntry);
			}

			if (blockDisplayInfo.lineTextRowInfoList == null)
				return;

			// draw one line/row content
			for (int j = 0; j < blockDisplayInfo.lineTextRowInfoList.size(); j++)
			{
				VOSubtitleTextRowInfo lineRowInfo = blockDisplayInfo.lineTextRowInfoList.get(j);
				drawLineTextRowInfo(canvas, lineRowInfo, rtEntry, maxBottomMove, pass, block.getSubtitleRectInfo().rect);
			}
		}

		private void drawLineTextRowInfo(Canvas canvas, VOSubtitleTextRowInfo lineRowInfo, Rect rtEntry, int maxBottomMove, int pass, Rect blockRect){
			int rLineWindowRectLeft;
			int rLineWindowRectRight;
			int rLineWindowRectTop;
			int rLineWindowRectBottom;
			if (lineRowInfo == null || lineRowInfo.segmentTextInfoList == null)
									return;
								// draw segment in a line row
				Rect lineWindowRect = lineRowInfo.textRowDes.dataBox.rect;
				// The right edge starts at the full area width; only right alignment narrows it
				// below.
				rLineWindowRectLeft = toRealX(lineWindowRect.left);
				rLineWindowRectRight = toRealX(100);
				rLineWindowRectTop = toRealY(lineWindowRect.top);
				rLineWindowRectBottom = toRealY(lineWindowRect.bottom);
				
				// An upward shift from doRenderSubtitle moves every row by the same amount.
				if(maxBottomMove<0)
				{
					rLineWindowRectTop += maxBottomMove;
					rLineWindowRectBottom += maxBottomMove;
				}
				
				// A row that overlaps the previous row of the same entry is pushed down: a
				// previous bottom of 400 and a row at 380..420 give 400..440.
				if(oldBottomSet)
				{
					boolean isOverLap = false;
					if(rLineWindowRectBottom > nOldTop && rLineWindowRectTop < nOldBottom && rLineWindowRectRight > nOldLeft && rLineWindowRectLeft < nOldRight)
						isOverLap = true;
					
					if(isOverLap)
					{
						if(rLineWindowRectTop < nOldBottom)
						{
							int nRowGap = nOldBottom-rLineWindowRectTop;
							rLineWindowRectTop = nOldBottom;
							rLineWindowRectBottom = rLineWindowRectBottom + nRowGap;
						}
					}
				}

				int rLineWindowRectHeight = (rLineWindowRectBottom-rLineWindowRectTop);
				// The row height becomes 1.2 times the padded font size: 40 px gives 48.
				int nFontMaxSize = getFontMaxSize(lineRowInfo, rLineWindowRectHeight);
				
				if(nFontMaxSize>maxFontSize)
					maxFontSize = nFontMaxSize;
				
				if(nFontMaxSize > 0)
					rLineWindowRectHeight = (int)(nFontMaxSize*1.2f);
				
				int rLineWindowRectBottom1 = rLineWindowRectTop + rLineWindowRectHeight;
				
				int lengthOfOneLine = 0;		
				int nLeftFirst = rLineWindowRectLeft;
				// The first pass over the segments only measures the line's total width, setting
				// up each paint as for drawing.
				for (int k = 0; k < lineRowInfo.segmentTextInfoList.size(); k++)
				{
					Paint	textPaint = new Paint();	
					textPaint.setAntiAlias(true);
					Paint	strokePaint = null;
					
					VOSubtitleTextInfoEntry segmentTextInfo = lineRowInfo.segmentTextInfoList.get(k);
					String strText = segmentTextInfo.text;
					
					setTextViewByTextInfo(lineRowInfo, segmentTextInfo, textPaint, strokePaint);
					textPaint.setTextAlign(Paint.Align.LEFT);
					int widthOfText = (int) textPaint.measureText(strText);
					lengthOfOneLine += widthOfText;
				}
                
				int horizonAlignment = getHorizontalAlignment(lineRowInfo);
				
				// Right alignment ends the line at the tightest of area, box and block right edge;
				// center alignment centers it in the whole area, e.g. a 400 px line in 1280 starts
				// at 440; both stay at least 2 px from the left.
				if((horizonAlignment == JSSubTitleObject.HAlignmentType.RIGHT.getValue() ||
						horizonAlignment == JSSubTitleObject.HAlignmentType.CENTER.getValue())) 	
				{
					if(horizonAlignment == JSSubTitleObject.HAlignmentType.RIGHT.getValue())
					{
						if(isBoundingBoxEnabled())
							rLineWindowRectRight = Math.min(rLineWindowRectRight, toRealX(mSubtitleInfo.boundingBoxRect.right));
						if(blockRect != null)
							rLineWindowRectRight = Math.min(rLineWindowRectRight, toRealX(blockRect.right));
						rLineWindowRectLeft = rLineWindowRectRight - lengthOfOneLine;
					}
					if(horizonAlignment == JSSubTitleObject.HAlignmentType.CENTER.getValue())
					{
		                rLineWindowRectLeft = (width-lengthOfOneLine)/2;
					}
					rLineWindowRectLeft = Math.max(2, rLineWindowRectLeft);
					nLeftFirst = rLineWindowRectLeft;
				}					
				else if(isBoundingBoxEnabled() || blockRect != null)
				{
					// Other rows are pushed right to the box or block left edge when they start
					// before it.
					int leftEdge = -1;
					if(isBoundingBoxEnabled())
						leftEdge = Math.max(toRealX(mSubtitleInfo.boundingBoxRect.left), leftEdge);
					if(blockRect != null)
						leftEdge = Math.max(toRealX(blockRect.left), leftEdge);
					if(rLineWindowRectLeft < leftEdge)
						rLineWindowRectLeft = leftEdge;
				}
				
				// Carries the line cursor between segments: segments advance rWinRectLeft, and
				// wrapped lines advance the top and bottom.
				DrawingLineInfo drawingLineInfo = new DrawingLineInfo();
				drawingLineInfo.nTopOld = -1;
				drawingLineInfo.nRightOld = -1;
				drawingLineInfo.rWinRectRight = rLineWindowRectRight;
				drawingLineInfo.rWinRectLeft = rLineWindowRectLeft;
				drawingLineInfo.winRectBottom = rLineWindowRectBottom1;
				drawingLineInfo.winRectTop = rLineWindowRectTop;
				drawingLineInfo.alignmentH = horizonAlignment;
				
				for (int k = 0; k < lineRowInfo.segmentTextInfoList.size(); k++)
				{
					drawSegmentTextInfo(canvas, lineRowInfo, rtEntry, maxFontSize, pass, k, nLeftFirst, drawingLineInfo);
				}
				// The entry's drawn bounds become the overlap reference for the next row.
				nOldBottom = rtEntry.bottom;
				nOldTop = rtEntry.top;
				nOldLeft = rtEntry.left;
				nOldRight = rtEntry.right;
				oldBottomSet = true;
		}




			private ArrayList<String> reConcatenateWithoutNewLine(String strText){
            // Splits on newlines, drops empty lines, and joins one-character lines to the previous
            // line while it is under 32 characters: "Hello\n!\n\nWorld" gives "Hello!" and
            // "World".
            int limitOfOneText = 32; 
            ArrayList<String> textArray = new ArrayList<String>();
            String[] text = strText.split("\n");
            String s;
            for(int j1 = 0; j1 < text.length; j1++){
					if (text[j1].length() > 1)
						textArray.add(text[j1]);
					else if(text[j1].length() == 1){
						if(textArray.size() > 0){
						s = textArray.get(textArray.size() - 1);
						if(s.length() < limitOfOneText){
							s = s + text[j1];
							textArray.set(textArray.size() - 1, s);
						}
						else
							textArray.add(text[j1]);
						}
						else
							textArray.add(text[j1]);
				}
			}
			return textArray;
		}
		
		/**
		 * nTopOld and nRightOld remember the last background on this line so the next segment at
		 * the same top does not overlap it; -1 means none yet.
		 */
		class DrawingLineInfo
		{
			int rWinRectRight;
			int rWinRectLeft;
			int winRectBottom;
			int winRectTop;
			int alignmentH;
			int nTopOld;
			int nRightOld;
		}
		
		private void drawSegmentTextInfo(Canvas canvas, VOSubtitleTextRowInfo lineRowInfo, 
				Rect rtEntry, int maxFontSize, int pass, int segmentIndex, int nLeftFirst, DrawingLineInfo drawingLineInfo)
		{
			int widthOfText;
			int color;
			Paint paintBack = new Paint();
			paintBack.setTextAlign(Paint.Align.LEFT);
			// The row's box color is the text background; a fully transparent color disables it.
			color = lineRowInfo.textRowDes.dataBox.color;
			paintBack.setColor(color);
			if (paintBack.getAlpha() == 0)
				paintBack = null;
			
			Paint textPaint = new Paint();
			textPaint.setAntiAlias(true);
			
			VOSubtitleTextInfoEntry segmentTextInfo = lineRowInfo.segmentTextInfoList.get(segmentIndex);
			// stroke paint for edge types 1 and 2
			Paint strokePaint = null;
			int edgeType = segmentTextInfo.stringInfo.charEffect.edgeType;
			// Only raised and depressed edges get a second paint for the outline.
			if( edgeType ==VOSubTitleJsonParser.EDGE_TYPE_RAISED || edgeType==VOSubTitleJsonParser.EDGE_TYPE_DEPRESSED)
			{
				strokePaint = new Paint();
				strokePaint.setAntiAlias(true);
				strokePaint.setTextAlign(Paint.Align.LEFT);
			}
			
			int nLen;
			String strText = segmentTextInfo.text;
			boolean bVertical = false;
			if (lineRowInfo.textRowDes.printDirection > 1)
				bVertical = true;
			
            // Directions 1 and 3 draw the segment reversed.
            if (lineRowInfo.textRowDes.printDirection == 1 || lineRowInfo.textRowDes.printDirection == 3)
            	strText = reverseString(strText); 

			int nFntSize = setTextViewByTextInfo(lineRowInfo, segmentTextInfo, textPaint, strokePaint);
			if (strokePaint != null)
			{
				strokePaint.setTextAlign(Paint.Align.LEFT);
				strokePaint.setStyle(Paint.Style.STROKE);
				// The outline stroke width is fixed at 4 px.
				int edgeWidth = 4;
				strokePaint.setStrokeWidth(edgeWidth);
			}
			textPaint.setTextAlign(Paint.Align.LEFT);
			// Half the descent lifts the baseline off the row bottom.
			int desc = (int) (textPaint.descent());
			desc /= 2;
			
			Rect rtBack = new Rect(); 
			if(bVertical)
			{
				// Vertical text draws one character per cell as tall as the row is wide, baseline
				// a quarter cell above the cell bottom: in a 40 px row, character 2 fills 80..120
				// with its baseline at 110.
				nLen = strText.length();
				
				rtBack.left = drawingLineInfo.rWinRectLeft-3;
				// This local width shadows the area width inside the vertical branch only.
				int width = (drawingLineInfo.rWinRectRight-drawingLineInfo.rWinRectLeft);
				for(int charIndex = 0;charIndex < nLen;charIndex++)
				{
					char szChar = strText.charAt(charIndex);
					String charText = "";
					String strPick = charText+szChar;
					if(paintBack != null&&pass == 1)
					{
				    	rtBack.top = drawingLineInfo.winRectTop + width*charIndex;
                        rtBack.bottom = drawingLineInfo.winRectTop + width*(charIndex+1);
                        rtBack.right = rtBack.left + (int) textPaint.measureText(strPick);
                        drawRect(canvas, rtBack, paintBack, 6 + maxFontSize/2);
					}
					

					if(strokePaint != null&&pass == 1)
					{
						int tmp = width/4;
						drawText(canvas, strPick, drawingLineInfo.rWinRectLeft + 2, drawingLineInfo.winRectTop + width*(charIndex+1) - tmp, strokePaint);
					}

					if(pass == 1)
					{
						int tmp = width/4;
						drawText(canvas, strPick, drawingLineInfo.rWinRectLeft + 2, drawingLineInfo.winRectTop + width*(charIndex+1) - tmp, textPaint);
					}
				}
                // The next segment continues below the characters just drawn.
                drawingLineInfo.winRectTop += nLen * width;
			}
			else
			{
                // A font smaller than the row raises the baseline by half the spare height to
                // center it: a 48 px row with 36 px text adds 6.
                if(nFntSize < drawingLineInfo.winRectBottom-drawingLineInfo.winRectTop)
                {
                	if(drawingLineInfo.winRectBottom-drawingLineInfo.winRectTop > nFntSize && (drawingLineInfo.winRectBottom-drawingLineInfo.winRectTop-nFntSize) > 0)
                	   desc += (drawingLineInfo.winRectBottom-drawingLineInfo.winRectTop-nFntSize)/2;                        
                }
                // In this branch width is the area width, so lines wrap at the area's right edge.
                int leftNow = drawingLineInfo.rWinRectLeft;
                ArrayList<String> text = reConcatenateWithoutNewLine(strText);				
				int nPos = 0;
				String sUse, strLeft, segmentText;
				for(int j1 = 0; j1 < text.size(); j1++){
					sUse = text.get(j1);
					if(sUse.length() > 0){
						strLeft = sUse;
				while(strLeft.length() > 0){
								
								boolean bNeedSplit = false;								
								segmentText = strLeft;
								boolean bNextLine = false;								
								widthOfText = (int) textPaint.measureText(segmentText);
								// A piece that does not fit is cut by breakText at the remaining
								// width and moved back to its last space or tab, so words stay
								// whole and the rest starts with that space; if nothing fits, the
								// whole rest is drawn on this line.
								if(widthOfText+leftNow > width
										||widthOfText > width) 	
								{
									bNeedSplit = true;
								}
								
								if(bNeedSplit)
								{
                                    nPos = textPaint.breakText(strLeft, true, width - leftNow, null);										
									if(nPos>0)
									{
										bNextLine = true;
										segmentText = strLeft.substring(0, nPos);
										int tmp = segmentText.lastIndexOf(" ");
										
										if(tmp == -1)
											tmp = segmentText.lastIndexOf("\t");
										
										if(tmp > 0)
										{
											strLeft = strLeft.substring(tmp);											
											segmentText = segmentText.substring(0, tmp);																					
										}
										else
											strLeft = strLeft.substring(nPos);
										
										widthOfText = (int) textPaint.measureText(segmentText);
									}
									else
										strLeft = "";
								}
								else
								{
									strLeft = "";
								}
								
								// A single-segment line recomputes its left for each wrapped
								// piece, so every piece keeps right or center alignment.
								if(lineRowInfo.segmentTextInfoList.size() == 1 && drawingLineInfo.alignmentH == JSSubTitleObject.HAlignmentType.RIGHT.getValue())
				            	{
				            		leftNow = drawingLineInfo.rWinRectRight - widthOfText;
				            		if(leftNow < 2)
				            			leftNow = 2;
				            	}
				            	else if(lineRowInfo.segmentTextInfoList.size() == 1 && drawingLineInfo.alignmentH == JSSubTitleObject.HAlignmentType.CENTER.getValue())
				            	{
									leftNow = (width - widthOfText)  / 2;
									if(leftNow < 2)
										leftNow = 2;
				            	}
				            	
								rtBack.left = leftNow;
								
								// Each newline-split line j1 gets its own slot below the first,
								// each as tall as winRectBottom minus winRectTop.
								rtBack.top = drawingLineInfo.winRectTop + (drawingLineInfo.winRectBottom-drawingLineInfo.winRectTop)*j1;						
								rtBack.bottom = drawingLineInfo.winRectTop + (drawingLineInfo.winRectBottom-drawingLineInfo.winRectTop)*(j1+1);
	                        	rtBack.right = rtBack.left + widthOfText;
							
								// Segments on the same top chain: a background starting inside the
								// previous one starts at its right edge instead.
								if(drawingLineInfo.nTopOld == rtBack.top || drawingLineInfo.nTopOld == -1)
	                        	{
	 			            	    if(drawingLineInfo.nRightOld >= 0 && rtBack.left < drawingLineInfo.nRightOld && rtBack.right >= drawingLineInfo.nRightOld)
	 			            	    {
	 			            	    	rtBack.left = drawingLineInfo.nRightOld;
	 			            	    }
	 			            	    drawingLineInfo.nRightOld = rtBack.right;
	                        	}
	 			            	else
	 			            	{
	 			            	   drawingLineInfo.nRightOld = -1;
	 			            	}
	                        	
	 			            	drawingLineInfo.nTopOld = rtBack.top;
								
								if(paintBack != null&&pass == 1)
								{
	 			            		 // The background grows evenly to hold the font's full extent
	 			            		 // when the slot is shorter.
	 			            		 Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
	 			            		 float height = Math.max(fontMetrics.descent, fontMetrics.bottom) - Math.min(fontMetrics.ascent, fontMetrics.top);
	 			            		 if(rtBack.height() < height)
	 			            		 {
	 			            			int diff = (int)height-rtBack.height();
				    						rtBack.top -= diff*0.5;
				    						rtBack.bottom += diff*0.5;
	 			            		 }

	 			            	   drawRect(canvas, rtBack, paintBack, 0);
								}

								
								if(strokePaint != null)
								{
									// With edgeType above 3 the outline paint draws the text;
									// otherwise the edge is imitated by drawing the text shifted
									// in the edge color.
									if(edgeType > 3)	
		                    		{
										if(pass == 1)
			                    		   drawText(canvas, segmentText, leftNow, drawingLineInfo.winRectTop + (drawingLineInfo.winRectBottom-drawingLineInfo.winRectTop)*(j1+1)-desc + 0, strokePaint);																				
		                    		}
		                    		else
		                    		{
			                        	int color2 = textPaint.getColor();
			                        	textPaint.setColor(segmentTextInfo.stringInfo.charEffect.eddgeColor); 			                        	
										// The shift is one thirtieth of the slot height, at least
										// 2 px: a 90 px slot gives 3, drawn down-right for
										// depressed and up-left for raised, beneath the main text.
										int edgeWidth = (drawingLineInfo.winRectBottom-drawingLineInfo.winRectTop)/30;
										edgeWidth = edgeWidth < 2 ? 2 : edgeWidth;
										
										if(edgeType == VOSubTitleJsonParser.EDGE_TYPE_DEPRESSED)
										{
											if(pass == 1)
											{
												int tmp = edgeWidth;
												drawText(canvas, segmentText, leftNow+tmp, drawingLineInfo.winRectTop + (drawingLineInfo.winRectBottom-drawingLineInfo.winRectTop)*(j1+1)-desc + tmp, textPaint);																						
											}
										}
										else if(edgeType == VOSubTitleJsonParser.EDGE_TYPE_RAISED)
										{
		                                    if(pass == 1)
		                                    {
		                                    	int tmp = edgeWidth;
		                                        drawText(canvas, segmentText, leftNow-tmp, drawingLineInfo.winRectTop + (drawingLineInfo.winRectBottom-drawingLineInfo.winRectTop)*(j1+1)-desc - tmp, textPaint);																					
		                                    }
										}
										
										textPaint.setColor(color2);
			                        }
								}
								// A uniform edge draws the outline in the edge color with STROKE
								// style first, then the fill on top.
								if(pass == 1)
								{
									if(edgeType == VOSubTitleJsonParser.EDGE_TYPE_UNIFORM)
				                    {
										int color2 = textPaint.getColor();
						            	textPaint.setColor(segmentTextInfo.stringInfo.charEffect.eddgeColor);

							            textPaint.setStyle(Paint.Style.STROKE);
							            drawText(canvas, segmentText, leftNow, drawingLineInfo.winRectTop + (drawingLineInfo.winRectBottom-drawingLineInfo.winRectTop)*(j1+1)-desc + 0, textPaint);									   
									    textPaint.setStyle(Paint.Style.FILL);
							            textPaint.setColor(color2);
				                    }
									drawText(canvas, segmentText, leftNow, drawingLineInfo.winRectTop + (drawingLineInfo.winRectBottom-drawingLineInfo.winRectTop)*(j1+1)-desc, textPaint);
								}
								
								// Both passes merge the background rect into the entry bounds,
								// which is how pass 0 measures.
								CheckRect(rtEntry, rtBack);
								
	 				            // Several segments on one unwrapped line advance the cursor by the
	 				            // segment width, plus a third of the size after italic to leave
	 				            // room for the slant.
	 				            if(lineRowInfo.segmentTextInfoList.size() > 1 && text.size() == 1)
					            {
	 				            	drawingLineInfo.rWinRectLeft += widthOfText;
	 				            	if(segmentTextInfo.stringInfo.charEffect.isItalic)
	 				            	{
	 				            	   drawingLineInfo.rWinRectLeft += nFntSize/3;
	 				            	}
					            }
	 				            
	 				            // After a wrap, the next piece starts at the line's first left one
	 				            // slot lower and becomes the overlap reference for later rows.
	 				            if(bNextLine)
	 				            {
	 				            	leftNow = nLeftFirst;
	 				            	drawingLineInfo.rWinRectLeft = nLeftFirst;
									int nH = drawingLineInfo.winRectBottom-drawingLineInfo.winRectTop;
									drawingLineInfo.winRectTop = rtBack.bottom;
									drawingLineInfo.winRectBottom += nH;
	 				            	nOldBottom = drawingLineInfo.winRectBottom;
	 				            	nOldTop = drawingLineInfo.winRectTop;
	 				            	nOldLeft = drawingLineInfo.rWinRectLeft;
	 				            	nOldRight = drawingLineInfo.rWinRectRight;
	 				            	oldBottomSet = true;
	 				            }
	 				            else
	 				            {
	 				            	nOldBottom = rtEntry.bottom;
	 				            	oldBottomSet = true;
	 				            }
								}
 		            	}
					}
				}
			}
		
		private void drawBackground(Canvas canvas, VOSubtitleInfo subtiltleInfo, ArrayList<Rect> arrRect,int maxBottomMove,int nRightAdd)
		{
			// Paints each entry's block color behind it, skipping entries with no text, a
			// transparent color, or nothing drawn in pass 0 (all sides -1).
			for (int i = 0; i < subtiltleInfo.subtitleEntryList.size(); i++)
			{
				VOSubtitleInfoEntry blockInfo = subtiltleInfo.subtitleEntryList.get(i);
				VOSubtitleDisplayInfo dispInfo = blockInfo.subtitleDispInfo;
				Paint paint = new Paint();
				paint.setTextAlign(Paint.Align.LEFT);
				int color = blockInfo.subtitleRectInfo.color;
				paint.setColor(color);

				// if all text rows dont contain any letter in entry, do not draw background
                boolean bHasText = false;
                if (dispInfo.lineTextRowInfoList != null)
		        {
                    for (int j = 0; j < dispInfo.lineTextRowInfoList.size(); j++)
		            {
                        VOSubtitleTextRowInfo rowInfo = dispInfo.lineTextRowInfoList.get(j);
                        if(rowInfo != null && rowInfo.segmentTextInfoList != null)
		        {
                    		for (int k = 0; k < rowInfo.segmentTextInfoList.size(); k++) 
		        {
                                if(rowInfo.segmentTextInfoList.get(k) != null && rowInfo.segmentTextInfoList.get(k).text != null && rowInfo.segmentTextInfoList.get(k).text.length() > 0)
                    {
                    		bHasText = true;
                                    break;
                                }
                            }
                            if(bHasText == true) break;
                        }
                    }
                }
                if(bHasText == false)
                    continue;

                // check if background is not a transparent color then paint background
                if (paint.getAlpha() == 0) continue;

				if (arrRect.get(i).left == -1 && arrRect.get(i).top == -1 && arrRect.get(i).bottom == -1 && arrRect.get(i).right == -1)
					continue;

				// The background covers both the block's own aligned rect in pixels and the
				// measured bounds, with negative measured left and top raised to 0.
				Rect rtDraw = getRowRect(blockInfo.subtitleRectInfo.rect,
						false, blockInfo.horizontalAlignment,
						blockInfo.verticalAlignment);
				
				int nLeftW = toRealX(rtDraw.left);
				int nRightW = toRealX(rtDraw.right); 
				if(nRightW < nLeftW)
						nRightW = nLeftW;
				int nTopW = toRealY(rtDraw.top);
				int nBottomW = toRealY(rtDraw.bottom);
				
				Rect rtBack = new Rect();
                rtBack.left = arrRect.get(i).left;
                if(rtBack.left < 0)
                    rtBack.left = 0;				
				rtBack.right = arrRect.get(i).right;				
				rtBack.top = arrRect.get(i).top;
				if(rtBack.top < 0)
                    rtBack.top = 0;				
				rtBack.bottom = arrRect.get(i).bottom;
				
				if(rtBack.left > nLeftW)
					rtBack.left = nLeftW;
                if(rtBack.top > nTopW)
					rtBack.top = nTopW;
                if(rtBack.right < nRightW)
					rtBack.right = nRightW;
                if(rtBack.bottom < nBottomW)
                	rtBack.bottom = nBottomW;
                
                // Shifted with the rows so the background follows the upward move.
                if(maxBottomMove<0)
                {
                	rtBack.bottom += maxBottomMove;
                	rtBack.top += maxBottomMove;
                }
                
                drawRect(canvas, rtBack, paint, nRightAdd);	
			}
		}
	}
	
	/**
	 * Runs queued work on the handler's looper: WM_CLEAR_WIDGET hides the window, and any other
	 * message resets the text view and shows the subtitle carried in obj.
	 */
	class MessageHandler extends Handler 
	{ 
        public MessageHandler( Looper looper ){ 
            super(looper);   
        } 

        @Override 
        public void handleMessage(Message msg) {

            // process incoming messages here 
        	if(msg.what == WM_CLEAR_WIDGET)
        	{
        		doClearSubtitle();
        	}
        	else
        	{
        		if(textViewOfRows != null)
	                textViewOfRows.reset();
        		createImageView((VOSubtitleInfo)msg.obj);
        	}
        }
	}
}
