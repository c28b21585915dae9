/*
 * Handles confirmation of a block word typed in a SearchPanel. It stores the word and announces
 * the change by broadcast, then rebuilds the config archive on a new thread. Last, it clears the
 * input and refreshes the count label.
 */
package unnamed;

import com.braverex.antispam.R;

import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

public class BlockWordListener implements InfoDialog.OnAddButtonListener
{
	public final String word;	
	public final SearchPanel owner;
	
	public BlockWordListener(final SearchPanel _owner, final String _word)
	{
		super();
		this.owner = _owner;
		this.word = _word;
	}

	@Override
	public void onAddOkClick()
	{
		// The database gets the lower-cased word while the broadcast carries it as typed, so
		// "Promo" is stored as "promo" but broadcast as "Promo".
		AntiSpamDatabase.getInstance(owner.context).addBlockContent(word.toLowerCase(Locale.getDefault()));
		Bundle bundle = new Bundle();
		bundle.putInt("type_change", 1);
		bundle.putString("words", word);
		Intent mIntent = new Intent("bkav.antispam.action.BLOCK_CONTENT_DB_CHANGED");
		mIntent.putExtras(bundle);
		this.owner.context.sendBroadcast(mIntent);
		new Thread(new Runnable(){
			@Override
			public void run()
			{
				ConfigUploader.generateConfigArchive(owner.context);
			}
		}).start();	
		
		this.owner.NewWordEdit.setText("");
		// The count is queried after addBlockContent returns and shown in parentheses after the
		// label text.
		this.owner.ViewWordListButton.setText(this.owner.getString(R.string.view_list_word) + " (" + AntiSpamDatabase.getInstance(owner.context).countRows("spam_block_content") + ")");
		AppUtils.showMessageDialog(owner.getActivity(), owner.getString(R.string.addedcontentlist));
	}
	
	@Override
	public void onAddAddClick()
	{
	}
	
}
