/*
 * Shows a bundled HTML page in a full-screen WebView with JavaScript on, under an ad banner. The
 * options menu can reload that page, open the developer's store page in another app, share the
 * app's store link, or close the activity. A nested WebViewClient sends YouTube and store links to
 * outside apps. While a page loads and a network is up, it shows a progress dialog that the user
 * can cancel. When offline or when loading fails, it swaps in a bundled error page. The activity
 * and client share the WebView, the dialog field and a flag that decides whether the next page
 * start may open the dialog.
 */
package com.torvovio.spacepuzzle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class SpacePuzzleActivity extends Activity 
{
	WebView _web;
	ProgressDialog _pd =null;
	/**
	 * Cleared before each load of the start page so that load's start opens no dialog;
	 * onPageStarted sets it back to true after any start that finds no dialog open.
	 */
	boolean _cargarLoading =true;
		
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);	
        setContentView(R.layout.main);
        
        // Load an ad into the AdMob banner view.
      	AdView adView = this.findViewById(R.id.adView);
      	adView.loadAd(new AdRequest());
		
		//Provino el recurso con el objeto
		_web = findViewById(R.id.webview01);
		
		//Fondo negro en el webView
		_web.setBackgroundColor(Color.parseColor("#000000")); //negro
		
		//Mantener la navegaci¢n en la WebView.
		_web.setWebViewClient(new myWebClient());								
					
		//Habilito el JavaScript
		_web.getSettings().setJavaScriptEnabled(true);								
						
		//Habilitar el Scroll Bar		
		_web.setHorizontalScrollBarEnabled(true);
		_web.setVerticalScrollBarEnabled(true);
		_web.setHorizontalScrollBarEnabled(true);
		
		//Cargo la URL.
  	  	_cargarLoading=false;
		// The flag was just cleared, so the start of this first load skips the progress dialog.
		_web.loadUrl("file:///android_asset/data/index.html");
    }
    
    
  //Presiono el boton de volver y vuelvo a la pagina anterior del webview.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	try{
	        // Back first walks the WebView's history; only with no earlier page does it fall
	        // through to the default key handling.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && _web.canGoBack()) { 
	                       _web.goBack(); 
	                       return true; 
	        }
	    	}catch(Exception _Exce)
			{
			}	    	
		return super.onKeyDown(keyCode, event);    	
	}
    
    /**
     * Returns to the start page without a progress dialog, the same way onCreate loads it.
     */
    private void BotonHome(){
    	try{
    		_cargarLoading=false;
    		_web.loadUrl("file:///android_asset/data/index.html");
    	}catch(Exception _Except){
    	}
    }

    private void BotonGoogle() 
    {
    	try{    		
    			//LLamamos al navegador
    			Intent inte = new Intent(Intent.ACTION_VIEW);
    			inte.setData(
    					Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
    			// If no app can handle the view intent, the exception from startActivity is
    			// swallowed and nothing happens.
    			startActivity(inte);
    	
    	
    	}catch(Exception _Except){
    	}
    }
    
    private void BotonShare() {
    	try{
    			//Compartimos el enlace de la app
    			Intent inte = new Intent(Intent.ACTION_SEND);
    			// A plain-text send lets the user pick any app that accepts text.
    			inte.setType("text/plain");
    			inte.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.torvovio.spacepuzzle");
    			startActivity(inte);
    	
    	}catch(Exception _Except){
    	}
    }    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;        
    }
 
    //Menu seleccionado.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
     
    	// True for the four known items; any other item gets the superclass's answer.
    	boolean handled=true;
    	
    	  switch (item.getItemId()) {
          case R.id.home:        	  
           BotonHome();
        break;          
        case R.id.quit:        	 
        	finish();
        break;
        case R.id.google:        
         BotonGoogle();
        break;
        case R.id.share:        
        BotonShare();
       break;
        
        default:
          handled=
           super.onOptionsItemSelected(item);          
        break;
    	  }
    	  return handled;
    	  
    }
    
    
    
    //Comprobamos si hay conexion o no.
    public boolean exiteConexionInternet()
    {
    	try
    	{
    		ConnectivityManager con = (ConnectivityManager)
    		getSystemService(Activity.CONNECTIVITY_SERVICE);
    		// A null result means no active network; an exception while asking also ends in false.
    		NetworkInfo networkInfo = con.getActiveNetworkInfo();
    		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
    			return true;
    		}
	    	}catch(Exception _Except){
		    	}
    		return false;
    }
    
    
    //Llamamos al WebClie para redirectir la webview.
    public class myWebClient extends WebViewClient {

    	//Controlamos si desede navegador quiere acceder directamente
    	//aplicaciones externas a nuestro programa.
    	@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
    		// A substring match anywhere in the URL counts, even in a query string. Returning true
    		// keeps the WebView from loading these; false lets it load every other URL itself.
    		if (url.contains("youtube") || 
    			url.contains("https://play.google.com/store/apps/")) {
    			startActivity(new Intent(
    			Intent.ACTION_VIEW, Uri.parse(url)));
    			return true;
    		} else {
    			return false;
    		}    		
    	};
    	
    	
    	
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			super.onPageStarted(view, url, favicon);
		
			try{				
				// Acts only when no dialog is open, so redirects during a load neither stack
				// dialogs nor touch the flag.
				if(_pd == null)
				{
					if(exiteConexionInternet())
					{
						if(_cargarLoading)
						{
							_pd = new ProgressDialog(SpacePuzzleActivity.this);
							_pd.setMessage("Loading. Please wait...");
							_pd.setCancelable(false);
					 
							// establecer un botón de cancelar
							_pd.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
					 
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Clearing the field lets the next page start create a new dialog,
								// and stopping the load ends the page that was showing it.
								_pd.dismiss();
								_pd=null;
								//pulsado botón de cancelar...
					        	 _web.stopLoading();
							}});//endButtom
							
							_pd.show();	
						}	
						
					
				}//endIF.
				// The error page's own start is let through, so that it doesn't reload itself offline.
				else if(!url.equals("file:///android_asset/error.html"))
				{
					     			
					// Shown only when offline on a page other than the error page, just before
					// that page is loaded in its place.
					Toast.makeText(SpacePuzzleActivity.this, 
			    		   "Unable to connect. Make sure you have coverage.", 
			    		  Toast.LENGTH_LONG).show();
					
    			
					_cargarLoading=false;	
					
		    		_web.loadUrl("file:///android_asset/error.html");					
					
				}				
				// Runs on every start that found no dialog, so one suppressed start affects only
				// itself.
				_cargarLoading=true;	
			  }//endIf			
	    	}catch(Exception _Exece)
			{
	    		
			}						    	
			
		}

		@Override
		public void onPageFinished(WebView view, String url) 
		{
			super.onPageFinished(view, url);
			try{				
				// With no dialog open nothing happens; otherwise it is closed and the field
				// cleared so later starts can open one again.
				if(_pd != null && _pd.isShowing()) 
				{
					 _pd.dismiss();
					 _pd=null;					
				}
			}catch(Exception exception)
			{
				
			} 
		}
		

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) 
		{
		
			try{					
				// Whatever the error code, the failed page is replaced by the bundled error page.
				_web.loadUrl("file:///android_asset/error.html");				
			}catch(Exception _Ex)
			{
			}	            
			
		}
		

	}
}
