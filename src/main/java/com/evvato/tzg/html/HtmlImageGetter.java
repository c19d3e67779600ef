/*
 * Supplies images through Html's ImageGetter hook. getDrawable returns an empty placeholder at
 * once and starts an ImageLoadTask that downloads the source in the background. When the download
 * finishes on the UI thread, the decoded image becomes the placeholder's delegate. Both are sized
 * to a screen-relative width with the aspect ratio kept, and the TextView is grown by the image
 * height.
 */
package com.evvato.tzg.html;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.evvato.tzg.utils.ScreenUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HtmlImageGetter implements Html.ImageGetter
{
	Context context;
	View view;
	
	public HtmlImageGetter(View view,Context context)
	{
		this.context=context;
		this.view=view;
	}
	@Override
	public Drawable getDrawable(String source)
	{
		DelegatingBitmapDrawable drawable = new DelegatingBitmapDrawable();
        new ImageLoadTask(drawable).execute(source);
        return drawable;	
	}
	
	public class ImageLoadTask extends AsyncTask<String, Void, Drawable> 
	{
	    DelegatingBitmapDrawable drawable;

	    public ImageLoadTask(DelegatingBitmapDrawable delegate) 
	    {
	        drawable = delegate;
	    }

	    @Override
	    protected Drawable doInBackground(String... args) 
	    {
	        return fetchDrawable(args[0]);
	    }

	    protected Drawable fetchDrawable(String... args)
	    {
	        Drawable d = createDrawable(args[0]);
	        return d;
	    }
	    @Override
	    protected void onPostExecute(Drawable d) 
	    {
	       applyDrawable(d);
	    }

	    protected void applyDrawable(Drawable drawable2) 
		{
	    	try 
	    	{
	    		// Width is the first getScreenSize value divided by 1.2, and height keeps the
	    		// aspect ratio. For example, 1080 gives a width of 900, and a 600x400 image gets a
	    		// height of 400*(900/600)=600. A null drawable2 throws here, so the placeholder
	    		// stays empty.
	    		drawable.setBounds(0, 0, (int)(ScreenUtils.getScreenSize(context)[0]/1.2), (int)(drawable2.getIntrinsicHeight() * ((ScreenUtils.getScreenSize(context)[0]/1.2) /drawable2.getIntrinsicWidth())));
		        drawable.delegate = drawable2;
		        view.invalidate();			    
				((TextView)view).setHeight(view.getHeight() + drawable.getBounds().height());
				((TextView)view).setEllipsize(null);

			} 
	    	catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	    
	    public Drawable createDrawable(String url) 
	    {
	        Drawable d;
	        try 
	        {
	        	d = Drawable.createFromStream(openStream(
	                    url.trim()), "src");
	        	d.setBounds(0, 0, (int)(ScreenUtils.getScreenSize(context)[0]/1.2), (int)(d.getIntrinsicHeight() * ((ScreenUtils.getScreenSize(context)[0]/1.2) /d.getIntrinsicWidth())));
			} 
	        catch (Exception e) 
	        {
	            // Any failure, such as a network error or an undecodable body, yields null.
	            d = null;
	        }
	        return d;
	    }

	    private InputStream openStream(String url)
	            throws MalformedURLException, IOException
	    {
	        DefaultHttpClient client = new DefaultHttpClient();
	        try
	        {
	            // The whole body is copied into memory before the finally block shuts the client
	            // down, so the returned stream stays readable after the connection closes.
	            return new ByteArrayInputStream(EntityUtils.toByteArray(client.execute(new HttpGet(url)).getEntity()));
	        }
	        finally
	        {
	            client.getConnectionManager().shutdown();
	        }
	    }
	}
}
