/**
 * An event passed between scenes by {@link GameEngine#dispatchEvent}.
 */
public final class Message
{
	public int type;
	public Object payload;
	
	/**
	 * The type tells listeners how to read the payload, and the payload may be null.
	 */
	public Message(int type, Object payload)
	{
		this.type = type;
		this.payload = payload;
	}
}
