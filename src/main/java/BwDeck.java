/*
 * Holds a game's GuiCards plus shared back and outline images. resizeDeck rebuilds every image
 * from the full-size originals kept by BwDealer, so repeated resizes do not compound scaling loss,
 * and it blocks until each scaled image has loaded.
 */
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class BwDeck extends ArrayList<GuiCard> {
	
	private ImageIcon backImage = null;
	private ImageIcon outlineImage = null;
	
	public ImageIcon getBackImage() { return backImage; }
	
	public void setBackImage(ImageIcon image)
	{
		// Keeps a new ImageIcon around the given icon's image.
		backImage = new ImageIcon(image.getImage());
	}
	
	public ImageIcon getOutlineImage() { return outlineImage; }
	
	public void setOutlineImage(ImageIcon image)
	{
		outlineImage = new ImageIcon(image.getImage());
	}
	
	public void flipAllCards(boolean up) {
		for (GuiCard card : this)
			if (up != card.isFaceUp()) card.flip();
	}
	/**
	 * Back and outline are rescaled only when they were set before.
	 */
	public void resizeDeck(double percent) {
		if (backImage != null)
			backImage = resizeImageAndWait(
				BwDealer.getOriginalCardImage(BwDealer.BACK_RANK, 0),percent
			);
		if (outlineImage != null)
			outlineImage = resizeImageAndWait(
				BwDealer.getOriginalCardImage(BwDealer.OUTLINE_RANK, 0),percent
			);
		// LATER - this guy may have images we loaded separately!!!
		for (GuiCard card : this) {
			card.resetImages(resizeImageAndWait(
				BwDealer.getOriginalCardImage(card.getRank(),card.getSuit()),percent
			));
		}
}
	/**
	 * Blocks until the scaled image has loaded; if interrupted, the stack trace is printed and the
	 * image is returned anyway.
	 */
	protected ImageIcon resizeImageAndWait(ImageIcon image, double percent) {
		MediaTracker media = new MediaTracker(BwServices.getParentFrame());
		Image returnImage = BwServices.scaleImage(image.getImage(), percent);
		media.addImage(returnImage,0);
		try { media.waitForID(0);
		} catch (InterruptedException e) { e.printStackTrace(); }
		return new ImageIcon(returnImage);
	}
	/**
	 * Renumbers cards by their current list position.
	 */
	public void orderDeckIndexes() {
		// LATER - will not always leave each card at the same index!!!
		int index = 0;
		for (GuiCard card : this) card.setDeckIndex(index++);
	}
}
