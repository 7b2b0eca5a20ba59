package jacob.camera.blurcamera;

public class TutorialPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private long baseId = 0;
	String[] tutorialPaths=new String[]{
			"tutorial/1.png",
			"tutorial/2.png",
			"tutorial/3.png",
			"tutorial/4.png",
			"tutorial/5.png",
			"tutorial/6.png",
			"tutorial/7.png"};
	
	private int pageCount;
	
	/**
	 * length must not exceed the 7 paths, or creating page 8 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public TutorialPagerAdapter(android.support.v4.app.FragmentManager fm,int length) {
		super(fm);
		pageCount=length;
	}

	// Page fragment for the given position
	@Override
	public android.support.v4.app.Fragment getItem(int i) {
		return TutorialFragment.newInstance(tutorialPaths[i]);            
	}

	// Number of pages
	@Override
	public int getCount() {
		return pageCount;
	}

	// Id of the page at the given position
	@Override
	public long getItemId(int position) {
		// Ids are stable per position, so pages are not recreated when neighbours change.
		return baseId + position;
	}
}
