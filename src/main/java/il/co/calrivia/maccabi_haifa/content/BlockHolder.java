package il.co.calrivia.maccabi_haifa.content;

/**
 * 
 * Interface of a content block. 
 *
 */
public interface BlockHolder {
	
	/**
	 * 
	 * @return type of the block.
	 */
	BlockType getBlockType();
	
	/**
	 * Each content block reports exactly one of these types, NONE included.
	 */
	enum BlockType {
		NONE,
		SLIDER,
		GAMES,
		NEWS,
		SOCIAL_NETWORKS,
		FACTS,
		BANNER,
		SPONSOR,
		TITLE
	}
}
