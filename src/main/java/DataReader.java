/*
 * Wraps a DataInputStream over a classpath resource, or over a byte array from the offset to its
 * end, and turns each IOException of a read into a RuntimeException with the exception's text.
 * Fields come back in stream order, so callers read them in the order written, then call close.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the game's data, from a resource or from a block of bytes.
 */
public final class DataReader
{
	private DataInputStream in;
	
	public DataReader(String resource)
	{
		in = new DataInputStream(getClass().getResourceAsStream(resource));
	}
	
	public DataReader(byte[] data, int offset)
	{
		in = new DataInputStream(new ByteArrayInputStream(data, offset, data.length - offset));
	}
	
	public final int readInt()
	{
		try
		{
			return in.readInt();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.toString());
		}
	}
	
	public final int readByte()
	{
		try
		{
			return in.readByte();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.toString());
		}
	}
	
	public final String readString()
	{
		try
		{
			return in.readUTF();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.toString());
		}
	}
	
	public final byte[] readBytes(int count)
	{
		byte[] b = new byte[count];
		try
		{
			in.readFully(b);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.toString());
		}
		return b;
	}
	
	/** An unsigned number in groups of 7 bits, lowest first; the high bit says more follow. */
	public final int readVarInt()
	{
		int value = 0;
		int shift = 0;
		int b;
		do
		{
			// Masked to 0 to 255 because readByte is signed; bytes 0x96 0x01 give 22, then 1 << 7
			// is added, so 150.
			b = readByte() & 0xFF;
			value |= (b & 0x7F) << shift;
			shift += 7;
		}
		while ((b & 0x80) != 0);
		return value;
	}
	
	public final void close()
	{
		try
		{
			in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
