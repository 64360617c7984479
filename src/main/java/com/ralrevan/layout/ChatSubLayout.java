/*
 * Builds and runs the in-game chat panel: a history list that renders each message as text with
 * animated emoticons inline, and two pick grids, one of emoticons and one of canned words, that
 * add tokens to the chat input box. Init must run first, because it finds or inflates the panel,
 * binds every view field and sets up both grids, and the other methods use those fields. AddChat
 * appends "user: text" lines to the history, trims the oldest and scrolls to the end. Both grids
 * write into the shared textViewChat. Token lists, drawable lookups and cell sizes come from
 * static fields of Game4uActivity.
 */
package com.ralrevan.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.text.Editable;
import android.text.Selection;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.moga.R;
import com.ralrevan.moga.view.GifView;
import com.ralrevan.util.ResourceUtils;

// class hien thi lich su chat
public class ChatSubLayout
{
  /**
   * Null until Init runs; bringToFront checks for null, but the other methods use it directly.
   */
  public RelativeLayout mChatLayout = null;
  public EditText textViewChat;
  private ListView mListHistory;
  private AdapterHistory mAdapterHistory;
  
  // layout chat
  private GridView mGridTemplate;
  private GridView mGridTemplateWord;
  
  /**
   * If the parent already contains an id_chat_layout view, that view is reused, so a repeated Init
   * on the same parent does not add a second panel.
   */
  public void Init(Context ctx, RelativeLayout parent)
  {
    mChatLayout = (RelativeLayout)parent.findViewById(R.id.id_chat_layout);
    if(mChatLayout==null)
    {
      // Inflated without a root view and then attached with parent.addView.
      mChatLayout = (RelativeLayout)((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_play_game, null);
      parent.addView(mChatLayout);
    }

    textViewChat = (EditText)mChatLayout.findViewById(R.id.id_chat_text_view);
    mListHistory = (ListView)mChatLayout.findViewById(R.id.lstHistory);
    mGridTemplate = (GridView)mChatLayout.findViewById(R.id.gridTemplate);
    mGridTemplateWord = (GridView)mChatLayout.findViewById(R.id.gridTemplateWord);
    
    mAdapterHistory = new AdapterHistory(ctx, R.layout.list_item_history);
    mListHistory.setAdapter(mAdapterHistory);
    // The black divider is drawn between lines, while the transparent background and zero cache
    // colour hint let the parent show through, including while scrolling.
    mListHistory.setDivider(    new PaintDrawable(Color.BLACK));
    mListHistory.setBackgroundColor(0);
    mListHistory.setCacheColorHint(0);
    mListHistory.setEnabled(true);
    mListHistory.setDrawSelectorOnTop(true);      
    
    // The emoticon grid is the default; the word grid starts GONE.
    ShowEmoChat();
    
    CreateGridChatEmotion(ctx, mGridTemplate);
    CreateGridChatWord(ctx, mGridTemplateWord);
  }
  
  public void ShowLayoutChat(boolean isShow)
  {
    if(isShow)
    {
      mChatLayout.setVisibility(View.VISIBLE);
    } else
    {
      // INVISIBLE rather than GONE, so the panel keeps its place in the parent layout.
      mChatLayout.setVisibility(View.INVISIBLE);
    }
  }
  
  void ScrollHistory()
  {
    // Called after every add, so the list never grows past 200 lines: the 201st message brings the
    // count to 201, one line is removed and the count returns to 200.
    if(mAdapterHistory.getCount()>200)
    {
      mAdapterHistory.remove(mAdapterHistory.getItem(0));
    }
    Runnable run = new Runnable(){
      public void run() 
      {
        mListHistory.smoothScrollToPosition(mAdapterHistory.getCount());
      }
    };
    // run() is called directly, so the scroll happens on the calling thread right away and is not
    // posted.
    run.run();
  }
  
  public void AddChat(String strUser, String strChat)
  {
    // The ": " separator makes the first space-split token in getView "user:", which is drawn as
    // plain text.
    mAdapterHistory.add(strUser + ": " + strChat);
    ScrollHistory();
  }
  
  public void bringToFront()
  {
    if(mChatLayout!=null)
    {
      mChatLayout.bringToFront();
    }
  }
  
  public void ClearChat()
  {
    mAdapterHistory.clear();
  }
  
  public void ShowTextChat()
  {
    mGridTemplateWord.setVisibility(View.VISIBLE);
    // Exactly one grid is visible at a time; GONE means the hidden grid takes no space.
    mGridTemplate.setVisibility(View.GONE);
  }
  
  public void ShowEmoChat()
  {
    mGridTemplate.setVisibility(View.VISIBLE);
    mGridTemplateWord.setVisibility(View.GONE);
  }
  
  /**
   * Holds one string per chat line and builds each row as a horizontal mix of text and animated
   * emoticons.
   */
  class AdapterHistory extends ArrayAdapter<String>
  {
    public AdapterHistory(Context context, int textViewResourceId)
    {
      super(context, textViewResourceId);
    }

    @Override
    public boolean areAllItemsEnabled()
    {
      // Every row reports itself disabled, so history lines cannot be selected or clicked.
      return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
      return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      LinearLayout loView;
      // A new row is built on every call and convertView is ignored, so each bind recreates and
      // restarts its GifViews.
      loView = new LinearLayout(getContext());
      loView.setOrientation(LinearLayout.HORIZONTAL);
      if(position>=0)
      {
        // phan chia lai emotion
        String strData = "";
        String strText = (String)getItem(position);
        // Splits on single spaces. For "bob: hi E there", where E is in mVectorEmoticons, this
        // gives a TextView "bob: hi ", a GifView for E, then a TextView "there ".
        String [] arr = strText.split(" ");
        for (String strCheck : arr)
        {
          // neu ko phai la ky hieu emotion
          if(Game4uActivity.mVectorEmoticons.contains(strCheck)==false)
          {
            // ghi text
            strData += strCheck + " ";
          } else
          {
            // The token is looked up to get the drawable resource that the GifView plays.
            int nDrawableId = Game4uActivity.mListEmoticons.get(strCheck);
            TextView txtView = new TextView(getContext());
            txtView.setBackgroundColor(0);
            txtView.setTextColor(Color.WHITE);
            txtView.setTextSize(12);
            // This holds the text gathered since the last emoticon. It is empty when an emoticon
            // starts the line or follows another emoticon, and an empty TextView is still added in
            // that case.
            txtView.setText(strData);
            loView.addView(txtView);
            
            // Animation Emotion
            GifView imgView = new GifView(getContext());
            imgView.ReSize(Game4uActivity.mWidthEmo, Game4uActivity.mHeightEmo);
            imgView.SetGif(nDrawableId);
            imgView.Play();
            loView.addView(imgView);
            strData = "";
          }
        }
        
        // Adds any text left after the last emoticon.
        if(strData.equals("")!=true)
        {
          TextView txtView = new TextView(getContext());
          txtView.setBackgroundColor(0);
          txtView.setTextColor(Color.WHITE);
          txtView.setTextSize(12);
          txtView.setText(strData);
          loView.addView(txtView);
        }
      }
      return loView;
    }
  };
  
  /**
   * Shows the canned-word strings as bold grid cells.
   */
  class WordAdapter extends BaseAdapter
  {
    private Context mContext;
    private String[] mArrWords;

    public WordAdapter(Context con, String[] arr)
    {
      mContext = con;
      // The array is copied, so later changes to the caller's array do not change the grid.
      mArrWords = arr.clone();
    }

    public int getCount()
    {
      return mArrWords.length;
    }

    public Object getItem(int position)
    {
      // No item object is provided; the click handler looks up words by position in mVectorWords
      // instead.
      return null;
    }

    public long getItemId(int position)
    {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      TextView textView;
      if (convertView == null)
      {  
          textView = new TextView(mContext);
          textView.setTypeface(null, Typeface.BOLD);
          textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
          textView.setLayoutParams(new GridView.LayoutParams(Game4uActivity.mWidthWord, Game4uActivity.mHeightWord));
          textView.setGravity(Gravity.CENTER);
          textView.setPadding(8, 8, 8, 8);
      }  else  {  
          textView = (TextView) convertView;  
      }

      // The word and the background are set on every bind, for new and recycled views alike.
      textView.setText(mArrWords[position]);
      // The text and background are set on every bind, so recycled cells never show stale values.
      textView.setBackgroundResource(R.drawable.pv_but_off_word9);
      return textView;
    }
  }
  
  class EmoticonAdapter extends BaseAdapter
  {
    private Context mContext;
    private String[] mArrEmoticon;

    public EmoticonAdapter(Context con, String[] arr)
    {
      mContext = con;
      mArrEmoticon = arr.clone();
    }

    public int getCount()
    {
      return mArrEmoticon.length;
    }

    public Object getItem(int position)
    {
      return null;
    }

    /**
     * The id is the drawable resource for "emo_N" with N = position+1, so position 0 gives
     * "emo_1".
     */
    public long getItemId(int position)
    {
      String strPackage = mContext.getPackageName();
      String strResName = "emo_" + (position+1);
      int nDrawableID = ResourceUtils.getResourceIdForDrawable(mContext, strPackage, strResName);
      return nDrawableID;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      ImageView imageView;
      if (convertView == null)
      {  
          imageView = new ImageView(mContext);
          imageView.setLayoutParams(new GridView.LayoutParams(Game4uActivity.mWidthEmo, Game4uActivity.mHeightEmo));
          imageView.setPadding(8, 8, 8, 8);
      }  else  {  
          imageView = (ImageView) convertView;  
      }

      // The image is chosen by position name and not from mArrEmoticon; the array only sets the
      // cell count.
      String strPackage = mContext.getPackageName();
      String strResName = "emo_" + (position+1);
      int nDrawableID = ResourceUtils.getResourceIdForDrawable(mContext, strPackage, strResName);
      
      imageView.setBackgroundResource(nDrawableID);
      return imageView;
    }
  }
  
  // ham khoi tao grid hien thi tu cho chat
  public void CreateGridChatWord(Context ctx, GridView gridView)
  {
    // Columns start at mWidthWord, as many fit as the width allows, and leftover space stretches
    // the columns.
    gridView.setColumnWidth(Game4uActivity.mWidthWord);
    gridView.setNumColumns(GridView.AUTO_FIT);
    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    //Cai dat canh tren duoi
    gridView.setVerticalSpacing(5);
    gridView.setHorizontalSpacing(5);       
    gridView.setGravity(Gravity.CENTER);
    
    //Set Adapter : hiển thị GridView theo các phần tử của mảng
    WordAdapter wordAdapter = new WordAdapter(ctx, Game4uActivity.mArrStrWords);
    wordAdapter.notifyDataSetChanged();
    gridView.setAdapter(wordAdapter);
    
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
      public void onItemClick(AdapterView<?> parentView, View v, int position,  long id) 
      {
        // Position indexes mVectorWords, so it must list words in the same order as mArrStrWords.
        String strWord = Game4uActivity.mVectorWords.get(position);
        String strChat = textViewChat.getText().toString();
        // cong chuoi
        strChat += " " + strWord + " ";
        textViewChat.setText(strChat);
        // Set con tro
        int pos = strChat.length();
        Editable edtable = textViewChat.getText();
        // Moves the cursor to the end of the new text so typing continues after the inserted
        // token.
        Selection.setSelection(edtable, pos);
      }
    });
  }
  
  // ham khoi tao grid hien thi emotion cho chat
  public void CreateGridChatEmotion(Context ctx, GridView gridView)
  {
    // The column width comes from mWidthAvata, while cells are sized with mWidthEmo, and no
    // stretch mode is set here.
    gridView.setColumnWidth(Game4uActivity.mWidthAvata);
    gridView.setNumColumns(GridView.AUTO_FIT);
    //Cai dat canh tren duoi
    gridView.setVerticalSpacing(5);
    gridView.setHorizontalSpacing(5);       
    gridView.setGravity(Gravity.CENTER);
    
    //Set Adapter : hiển thị GridView theo các phần tử của mảng
    EmoticonAdapter emoticonAdapter = new EmoticonAdapter(ctx, Game4uActivity.mArrStrEmoticons);
    gridView.setAdapter(emoticonAdapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
      public void onItemClick(AdapterView<?> parentView, View v, int position,  long id) 
      {
        // Position must match both the order of mVectorEmoticons and the "emo_N" image shown at
        // that cell, so the token inserted is the one pictured.
        String strEmoticon = Game4uActivity.mVectorEmoticons.get(position);
        String strChat = textViewChat.getText().toString();
        // cong chuoi
        strChat += " " + strEmoticon + " ";
        textViewChat.setText(strChat);
        // Set con tro
        int pos = strChat.length();
        Editable edtable = textViewChat.getText();
        Selection.setSelection(edtable, pos);
      }
    });
  }
}
