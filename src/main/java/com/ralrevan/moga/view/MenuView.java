/*
 * Builds a pop-up menu of Buttons on an AbsoluteLayout: a "Menu" toggle at the bottom, with one
 * button per label stacked above it, all as wide as the widest label. The toggle's click flips
 * menuShow through ShowAll or HideAll, which only change the visibility of the buttons kept in
 * listmenu.
 */
package com.ralrevan.moga.view;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.ralrevan.moga.Game4uActivity;

import java.util.ArrayList;

public class MenuView {
	Button menu=null;

	ArrayList<Button> listmenu=new ArrayList<Button>();
	/**
	 * Tracks whether the items are shown, so the toggle knows which way to switch.
	 */
	boolean menuShow=false;
	public MenuView(){
	}
	
	public void ShowAll(){
		Button ib;
		for(int i=0;i<listmenu.size();i++){
			ib=(Button) listmenu.get(i);
			if (ib==null) continue;
					ib.setVisibility(View.VISIBLE);			 
		}
		menuShow=true;		
	}
	public void HideAll(){
		Button ib;
		for(int i=0;i<listmenu.size();i++){
			ib=(Button) listmenu.get(i);
			if (ib==null) continue;
			ib.setVisibility(View.INVISIBLE);			 
		}
		menuShow=false;
	}
	/*
	 * Create menu Buttons
	 * */
	public Button CreateButton(Game4uActivity context,String name,int x,int y,int heightbm,int len){
		 Button btn = new Button(context); 
		 AbsoluteLayout.LayoutParams layoutParams4 = new AbsoluteLayout.LayoutParams(len, heightbm, x, y);
		 btn.setLayoutParams(layoutParams4);		  
		return btn;
	}
	public void RemoveAll(AbsoluteLayout layout){
		  Button ib;
		  for(int i=0;i<listmenu.size();i++){
			 ib=(Button) listmenu.get(i);
       if (ib==null) continue;
     ib.setVisibility(1);
		 layout.removeViewInLayout( ib);
		  }
		  listmenu.clear();
	}

	/**
	 * Sums the per-character widths from the paint and adds 2 pixels; for example, widths 6 and 7
	 * give 15, and an empty string gives 2.
	 */
	public int stringWidth(String  s,Paint p){

		float w[]= new float[s.length()+1];
		int n = p.getTextWidths(s, w);
		float len=0;
		for(int i=0;i<n;i++){
			len+=w[i];
		}		
		return (int) (len+2);
	}
	public void CreateMenu(final Game4uActivity context,final AbsoluteLayout layout,ArrayList<String> list, int w, int h){
		  Button btn = new Button(context); 
			// The toggle sits 30 pixels above the bottom edge h; with h at 480 it is at y 450.
			int x=0,y=h-30;
			Resources res=context.getResources();
			String strPackName=context.getPackageName();
			String  tenfile="menu";
			int id=res.getIdentifier(tenfile, "drawable", strPackName);
			int phomBg=id;
	     
		    BitmapFactory.decodeResource(res, phomBg); 		     
			btn.setTextSize(13);
		    btn.setText("Menu");
		    btn.setOnClickListener(new View.OnClickListener(){ 
		    	  @Override 
		    	  public void onClick(View v) { 
		    		  if (menuShow) HideAll(); else ShowAll();
		    		  layout.refreshDrawableState() ;
		    		  layout.invalidate();
		    		  } 
		    	 }); 
 		     int heightbm=30;

		    int len=0;
			// Labels are measured with the toggle's paint after its text size is set to 13, the
			// same size the items get.
			Paint p=btn.getPaint();
		    for(int i=0;i<list.size();i++) {
		       	String name=(String) list.get(i);
		       	int len1=stringWidth(name, p);
		       	if (len1>len) len=len1;
		    }
		    AbsoluteLayout.LayoutParams layoutParams4 = new AbsoluteLayout.LayoutParams(len, heightbm, x, y);
			btn.setLayoutParams(layoutParams4);		  
			layout.addView(btn);
			btn.setVisibility(View.VISIBLE);			 
		    // Clears buttons from any earlier call before adding new ones, so listmenu holds only
		    // this menu's items.
		    RemoveAll(layout);
		    for(int i=0;i<list.size();i++) {
		       	String name=(String) list.get(i); 
		       	// Each item sits 30 pixels above the one before; with h at 480 the items land at
		       	// 420, 390 and so on.
		       	y-=30;
		        btn=CreateButton(context,name,x,y,heightbm,len);		  
		        btn.setTextSize(13); 
				btn.setVisibility(View.VISIBLE);			 
		       	btn.setText(name);
		    	listmenu.add(btn);
		        layout.addView(btn);
		    }
		    // The menu therefore starts open, with menuShow true.
		    this.ShowAll();
}
}
