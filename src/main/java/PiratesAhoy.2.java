import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class PiratesAhoy extends MIDlet implements CommandListener, ItemCommandListener
{
	private static int gameState;
	private static Vector queue;
    private static Vector effects;
	
	private static int frame;
	
	public static byte[] langData;
	private static boolean paused;
	private static int screenArg;
	public static int cameraX;
	
	private static Displayable currentDisplay;
	private static List menuList;
	private static Vector listItems;
	
	private static Form currentForm;
	
	static int[] entityData = new int[60];
	static int entityCount = -1;
	static int gameMode = -1;
	static int[] randomBuffer = new int[256];
	static int[] pointerPos = new int[2];
	
	static long clock;
	
	static int scrollOffset;
	static int textX;
	static int textWidth;
	static int textY;
	static int lineHeight;
	static int textAlign;
	static int cannonAngle;
	static int anchor = 20;
	
	static int[] entityData2 = new int[112];
	
	public static Random random = new Random();
	public static long[] timers = new long[21];
	static byte[][] tileMap = new byte[24][24];
	
	static int bulletSpeed;
	static int bulletLife;
	static int viewRight;
	static int viewBottom;
	
	static PiratesAhoy instance;
	static Class classRef;
	
	private static boolean[] loadBooleans(int storeID, int size)
	{
		boolean [] array = new boolean[size];
		try
		{
			RecordStore store = RecordStore.openRecordStore("BooleanStorage" + storeID, false);
			byte [] temp = store.getRecord(storeID);
			
			for(int i = 0; i < size; i++)
				if(temp[i] == 0)
					array[i] = true;
			
			store.closeRecordStore();
		}
		catch(Exception ex)
		{
			for(int i = 0; i < size; i++)
				array[i] = true;
		}
		return array;
	}
	private static void saveBooleans(boolean[] array, int storeID)
	{
		byte []temp = new byte[array.length];
		for(int i = 0; i < array.length; i++)
			temp[i] = (array[i] ? (byte)0 : (byte)1);
		try
		{
			RecordStore store = RecordStore.openRecordStore("BooleanStorage" + storeID, true);
			while(store.getNumRecords() < 1)
				store.addRecord(temp, 0, 1);
			
			store.setRecord(storeID, temp, 0, temp.length);
			store.closeRecordStore();
		}
		catch(Exception ex)
		{
		}
	}
	
	private static void loadLanguage(String language)
	{
		try
		{
			InputStream in = classRef.getResourceAsStream("lang/"+language+".lng");
			byte[] size = new byte[2];
			in.read(size, 0, 2);
			int byteSize = ((size[1]+256)%256 << 8 | (size[0]+256)%256) - 2;
			byte[] bytes = new byte[byteSize];
			if(in.read(bytes) == byteSize)
				langData = bytes;
		}
		catch(Exception ex)
		{
		}
	}
	public static String getText(int index)
	{
		return readString(index);
	}
	public static String readString(int index)
	{
		if(index == 1023)
		{
			return " ";
		}
		else
		{
			index++;
			index *= 2;
			
			if (index < 0 || index >= langData.length)
			{
				return "";
			}
			else
			{
				int end   = (langData[index + 4]+256)%256 << 8 | (langData[index + 3]+256)%256;
				int start = (langData[index + 2]+256)%256 << 8 | (langData[index + 1]+256)%256;
				
				byte[] bytes = new byte[end - start];
				System.arraycopy(langData, start, bytes, 0, bytes.length);
				
				switch (langData[0])
				{
					case 1: {
						StringBuffer buff = new StringBuffer(bytes.length / 2);
						
						for (int i = 0; i < bytes.length - 1; i += 2)
						{
							buff.append((char)((bytes[i + 1]+256)%256 << 8 | (bytes[i]+256)%256));
						}
						return buff.toString().replace('\r', '\n');
					}
					case 2: {
						byte[] utfBytes = new byte[bytes.length + 2];
						utfBytes[0] = (byte)(bytes.length >>> 8);
						utfBytes[1] = (byte)bytes.length;
						System.arraycopy(bytes, 0, utfBytes, 2, bytes.length);
						try
						{
							return new DataInputStream(new ByteArrayInputStream(utfBytes)).readUTF().replace('\r', '\n');
						}
						catch (Exception e)
						{
						}
						break;
					}
					case 0: {
						return new String(bytes, 0, bytes.length).replace('\r', '\n');
					}
				}
			}
			return null;
		}
	}
	
	protected void startApp()
	{
		if(gameState == -1)
		{
			changeScreen(1);
		}
	}
	protected void pauseApp()
	{
	}
	protected void destroyApp(boolean b)
	{
		notifyDestroyed();
	}
	public void commandAction(Command c, Displayable d)
	{
		if(d != currentDisplay)
		{
			return;
		}
		if(c == List.SELECT_COMMAND)
		{
			if(menuList.getSelectedIndex() > -1)
			{
				handleCommand(((Integer)listItems.elementAt(menuList.getSelectedIndex())).intValue() & 0x3FFF, false);
			}
		}
		else
		{
			handleCommand(c.getPriority() & 0x3FFF, c.getCommandType() == 2);
		}
	}
	private static Displayable createScreen(int id)
	{
		Displayable d = null;
		Item item = null;
		for(int i = 0; i < spriteTable.length; i += 2)
		{
			int w = spriteTable[i];
			int w2 = spriteTable[i+1];
			if(id == (w2 & 0x3FF))
			{
				switch(w & 0xF)
				{
				case 0:
					d = new GameScreen(instance, w >>> 14, w2 & 0x3C00 | (w >> 4) & 0x3FF);
					d.setCommandListener(instance);
					frame = w;
					break;
					
				case 1:
					currentForm = new Form(getText((w >> 4) & 0x3FF));
					d = currentForm;
					d.setCommandListener(instance);
					new Vector();
					frame = w;
					break;
					
				case 2:
				{
					int listStyle = 0;
					switch ((w >> 4) & 0xF)
					{
					case 1:
						listStyle = Choice.IMPLICIT;
						break;
					case 2:
						listStyle = Choice.EXCLUSIVE;
						break;
					case 3:
						listStyle = Choice.MULTIPLE;
					}
					menuList = new List(getText((w >> 8) & 0x3FF), listStyle);
					listItems = new Vector();
					d = menuList;
					d.setCommandListener(instance);
					frame = w;
					break;
				}
					
				case 3:
				{
					int commandType = Command.SCREEN;
					switch (w2 >>> 20)
					{
					case 1:
						commandType = Command.BACK;
						// falls through: the command is added for every type
					default:
						d.addCommand(new Command(getText((w >> 4) & 0x3FF), commandType, ((w >>> 24) << 13) | (w2 & 0x3C00) | ((w >> 14) & 0x3FF)));
						break;
					}
					break;
				}
					
				case 5:
					if (currentForm != null)
					{
						currentForm.append(getText((w >> 4) & 0x3FF));
					}
					else if (menuList != null)
					{
						menuList.append(getText((w >> 4) & 0x3FF), null);
						listItems.addElement(new Integer((w2 & 0x3C00) | ((w >> 14) & 0x3FF)));
					}
					break;
					
				case 6:
				{
					Alert alert = new Alert(getText((w >> 4) & 0x3FF));
					if (id == 8)
					{
						char[] dateText = (new String("09/15/05 10:20:42")).toCharArray();
						alert.setString("(c) 20" + dateText[6] + dateText[7] + " " + getText((w >> 14) & 0x3FF) + "\n" + instance.getAppProperty("MIDlet-Version"));
					}
					else
					{
						alert.setString(getText((w >> 14) & 0x3FF));
					}
					int timeout = ((w >>> 24) * 50);
					alert.setTimeout(timeout == 0 ? -2 : timeout);
					d = alert;
					break;
				}
					
				case 7:
					if (currentForm != null)
					{
						switch ((w >> 14) & 0x3FF)
						{
						default:
							item = new ImageItem(getText((w >> 4) & 0x3FF), null, 0, getText((w2 >> 14) & 0x3FF));
							currentForm.append(item);
						}
					}
					break;
					
				case 8:
					if (currentForm != null)
					{
						item = new StringItem(getText((w >> 4) & 0x3FF), getText((w2 >> 14) & 0x3FF), 0);
						currentForm.append(item);
					}
					break;
					
				case 9:
					if (item != null)
					{
						int commandType = Command.SCREEN;
						switch (w2 >>> 20)
						{
						case 1:
							commandType = Command.BACK;
							break;
						case 2:
							commandType = Command.OK;
						}
						item.addCommand(new Command(getText((w >> 4) & 0x3FF), commandType, ((w >>> 24) << 13) | (w2 & 0x3C00) | ((w >> 14) & 0x3FF)));
					}
					break;
				}
				if (item != null)
				{
					item.setItemCommandListener(instance);
				}
			}
		}
		return d;
	}
	private static void showScreen(int id)
	{
		Display.getDisplay(instance).setCurrent(createScreen(id));
	}
	public void commandAction(Command c, Item i)
	{
		if (!currentDisplay.getClass().getName().equals("javax.microedition.lcdui.Form") && !currentDisplay.getClass().getName().equals("com.siemens.mp.lcdui.Form"))
			return;
		handleCommand(c.getPriority() & 0x3FFF, false);
	}
	private static int indexOfVariable(int index)
	{
		for(int i = 0; i < queue.size(); i++)
			if(((Integer)queue.elementAt(i)).intValue() >>> 8 == index)
				return i;
		return -1;
	}
	private static void setVariable(int index, int value)
	{
		value = value | (index << 8);
		int i = indexOfVariable(index);
		if(i == -1)
			queue.addElement(new Integer(value));
		else
			queue.setElementAt(new Integer(value), i);
	}
	private static int getVariable(int index)
	{
		int i = indexOfVariable(index);
		if(i == -1)
			return 0;
		else
			return ((Integer)queue.elementAt(i)).intValue() & 0xFF;    
	}
	public static void pushValue(int value)
	{
		effects.addElement(new Integer(value));
	}
	private static int popValue()
	{
		int value = ((Integer)effects.lastElement()).intValue();
		effects.removeElement(effects.lastElement());
		return value;
	}
	public static void changeScreen(int id)
	{
		leaveScreen();
		gameState = id;
		enterScreen();
	}
	public static void changeScreenWithHistory(int id, boolean showTop)
	{
		leaveScreen();
		paused = showTop;
		screenArg = id;
		gameState = id;
		enterScreen();
	}
	public static void changeSubScreen(int id)
	{
		processOpcode();
		cameraX = id;
		runStateMachine();
	}
	// Breaks text into lines no wider than width, preferring to split after split characters
	public static String[] wrapText(String string, Font font, int width)
	{
		int stringWidth = measureWidth(string, font);
		if(width < measureMaxCharWidth(string, font) || stringWidth == 0)
			return new String[]{" "};
		char[] splitCharacters = new char[]{'\n', ' ', ',', '?', '-', ':', ';', '/', '.', '"', '!'};
		
		String tempString = "";
		int lineWidth = 0;
		int startIndex = 0;
		int characterIndex = 0;
		int curSplit = -1; int nextSplit = -1; int prevWordWidth = 0;
		int lineCount = 0;
		
		for(int i = 0; i < string.length(); i++)
		{
			// New lines, trivial cases
			char c = string.charAt(i);
			if(c == '\n' && i != string.length()-1 && lineWidth <= width)
			{
				tempString = tempString + string.substring(startIndex, i);
				tempString = tempString + "\n";
				lineCount++;
				startIndex = i+1;
				curSplit = -1;
				
				if(string.charAt(i+1) == ' ' && i+1 != string.length()-1)
				{
					i += 2;
					startIndex = i;
				}
				lineWidth = font.charWidth(string.charAt(i));
				if(lineWidth <= width && nextSplit == -1)
				{
					characterIndex = i;
				}
			}
			else
			{
				// Add to the line width, and to the current word's width while no overflow split is pending
				lineWidth += font.charWidth(c);
				if(nextSplit == -1)
					prevWordWidth += font.charWidth(c);
				
				// Save index of last character that fits
				if(lineWidth <= width && nextSplit == -1)
					characterIndex = i;
				
				// Last character overflows the line: force a break
				if(lineWidth > width && i == string.length()-1)
					nextSplit = i;
				
				// Add current line and move start index of next line
				if(lineWidth > width<<1 || (lineWidth > width && curSplit == -1) || nextSplit != -1)
				{
					// Add current line to tempString
					if(curSplit != -1)
					{
						// cut mid-word
						if(startIndex == curSplit)
						{
							characterIndex++;
							
							tempString = tempString + string.substring(startIndex, characterIndex);
							startIndex = characterIndex;
							i = characterIndex;
						}
						else if(curSplit < startIndex) // split point lies before the line start
						{
							tempString = tempString + string.substring(curSplit, startIndex);
							curSplit++;
						}  
						else
						{
							// a trailing space does not count toward the word's width
							if(nextSplit != -1)
							{
								if(string.charAt(nextSplit) == ' ' && prevWordWidth - font.charWidth(' ') <= width)
									prevWordWidth = prevWordWidth - font.charWidth(' ');
							}
							if(prevWordWidth <= width)
							{
								curSplit++;
								tempString = tempString + string.substring(startIndex, curSplit);
								startIndex = curSplit;
								i = curSplit;
							}
							else // word too long: cut mid-word
							{
								characterIndex++;
								tempString = tempString + string.substring(startIndex, characterIndex);
								startIndex = characterIndex;
								i = characterIndex;
							}
						}
						nextSplit = -1;
						curSplit = -1;
						characterIndex = 0;
						prevWordWidth = 0;
					}
					else // cut mid-word
					{
						tempString = tempString + string.substring(startIndex, i);
						startIndex = i;
					}
					
					if(string.charAt(i) == ' ' && i != string.length()-1)
					{
						i++;
						startIndex = i;
					}
					
					lineWidth = font.charWidth(string.charAt(i));
					if(lineWidth <= width && nextSplit == -1)
						characterIndex = i;
					
					tempString = tempString + "\n";
					
					lineCount++;
				}
			}
			int sp = 0;
			if(i != string.length()-1)
				for(; sp < splitCharacters.length; sp++)
					if(string.charAt(i) == splitCharacters[sp])
					{
						if(lineWidth <= width)
						{
							if(string.charAt(i) == '\n')
								curSplit = i+1;
							else
								curSplit = i;
							prevWordWidth = 0;
							nextSplit = -1;
						}
						else
							if(curSplit != -1)
								nextSplit = i;
					}
				
			// End of String
			if(i == string.length()-1)
			{
				tempString = tempString + string.substring(startIndex, i+1);
				lineCount++;
				tempString = tempString + "\n";
			}
		}
		String[] splitString = new String[lineCount];
		startIndex = 0;
		int splitIndex = 0;
		for(int i = 0; i < tempString.length(); i++)
			if(tempString.charAt(i) == '\n')
			{
				if(splitIndex < splitString.length)
				{
					splitString[splitIndex] = tempString.substring(startIndex, i);
					startIndex = i+1;
					splitIndex++;
				}
			}
		return splitString;
	}
	public static int measureWidth(String text, Font font)
	{
		int width = 0;
		
		if (text == null)
			return 0;
		for (int i = 0; i < text.length(); i++)
			width += font.charWidth(text.charAt(i));
		return width;
	}
	public static int measureMaxCharWidth(String text, Font font)
	{
		int width = 0;
		
		if (text == null)
			return 0;
		for (int i = 0; i < text.length(); i++)
			if(width < font.charWidth(text.charAt(i)))
				width = font.charWidth(text.charAt(i));   
		return width;
	}
	public static void drawOutlinedText(Graphics g, Font font, int color, String string, int x, int y)
	{
		font.stringWidth(string);
		String[] lines = wrapText(string, font, textWidth - textX);
		int currentY = textY;
		g.setFont(font);
		
		scrollOffset = lines.length * lineHeight;
		if((scrollOffset + textY) > 299)
		{
			int exceedingPixels = -(299- (scrollOffset + textY));
			currentY = textY - exceedingPixels;
		}
		
		if(cannonAngle == 1)
		{
			if(lines.length > 1)
				currentY -= (lines.length-1)*(lineHeight);
		}
		
		for(int i = 0; i < lines.length; i++)
		{
			int xi = 0;
			if(textAlign == 0)
				xi = textX;
			else
			{
				int offset = (textWidth - textX) - font.stringWidth(lines[i]);
				xi = textX + (offset >> 1);
			}
			
			// outlines
			g.setColor(Graphics.BLACK);
			g.drawString(lines[i], xi + 1, currentY + 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(lines[i], xi - 1, currentY + 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(lines[i], xi + 1, currentY - 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(lines[i], xi - 1, currentY - 1, Graphics.TOP | Graphics.LEFT);
			
			// string
			g.setColor(color);
			g.drawString(lines[i], xi, currentY, anchor);
			
			currentY += lineHeight;
		}
	}
	public static void drawTextBlock(Graphics g, Font font, String text, int x, int y, int color1, int color2, int color3, int outlineColor)
	{
		if(gameMode != 3 && gameMode != 1 && gameState != 13 && gameState != 2)
			return;
		
		g.setFont(font);
		
		int tHeight = font.getHeight();
		
		int height1 = tHeight >> 2;
		int height2 = tHeight - (tHeight >> 1);
		
		font.stringWidth(text);
		
		String[] lines = wrapText(text, font, textWidth - textX);
		
		int currentY = textY;
		
		scrollOffset = lines.length * lineHeight;
		if((scrollOffset + textY) > 299)
		{
			int exceedingPixels = -(299- (scrollOffset + textY));
			currentY = textY - exceedingPixels;
		}
		
		if(cannonAngle == 1)
		{
			if(lines.length > 1)
				currentY -= (lines.length-1)*(lineHeight);
		}
		for(int i = 0; i < lines.length; i++)
		{
			int xi = 0;
			if(textAlign == 0)
				xi = textX;
			else
			{
				int offset = (textWidth - textX) - font.stringWidth(lines[i]);
				xi = textX + (offset >> 1);
			}
			
			if(outlineColor != -1)
			{
				g.setColor(outlineColor);
				g.setClip(0, 0, 240, 299);
				g.drawString(lines[i], xi + 1, currentY + 1, Graphics.TOP | Graphics.LEFT);
				g.drawString(lines[i], xi + 1, currentY - 1, Graphics.TOP | Graphics.LEFT);
				g.drawString(lines[i], xi - 1, currentY + 1, Graphics.TOP | Graphics.LEFT);
				g.drawString(lines[i], xi - 1, currentY - 1, Graphics.TOP | Graphics.LEFT);
			}
			
			// upper part
			g.setClip(0, currentY, 240, currentY + height1);
			g.setColor(color1);
			g.drawString(lines[i], xi, currentY, Graphics.TOP | Graphics.LEFT);
			
			// middle part
			g.setClip(0, currentY + height1, 240, currentY + height2);
			g.setColor(color2);
			g.drawString(lines[i], xi, currentY, Graphics.TOP | Graphics.LEFT);
			
			// lower part
			g.setClip(0, currentY + height2, 240, currentY + tHeight);
			g.setColor(color3);
			g.drawString(lines[i], xi, currentY, Graphics.TOP | Graphics.LEFT);
			
			currentY += lineHeight;
		}
		scrollOffset = currentY - textY;
		g.setClip(0, 0, 240, 299);
	}
	public static void updateFrameCounters()
	{
		if(timers[1] <= clock)
		{ 
			for(int i = 0; i < entityCount; i++)
			{
				entityData2[(i * 28 + 3)] += 1;
				if(entityData2[(i * 28 + 3)] >= 3)
					entityData2[(i * 28 + 3)] = 0;
			}
			if(gameMode != 3 && gameMode != 1 && gameState != 13 && gameState != 2)
				timers[7] = clock;
			else
				timers[7] = clock + 110;
		}
	}
	public static void updateEntityHits()
	{
		if(timers[7] <= clock)
		{
			for(int h = 0; h < entityCount; h++)
				if(entityData2[(h * 28 + 10)] >= 0)
					if(entityData2[(h * 28 + 0)] >= bulletSpeed && entityData2[(h * 28 + 0)] <= viewRight)
						if(entityData2[(h * 28 + 1)] >= bulletLife && entityData2[(h * 28 + 1)] <= viewBottom)
						{
							entityData2[(h * 28 + 10)] += 1;
							if(entityData2[(h * 28 + 10)] >= 4)
								entityData2[(h * 28 + 10)] = -1;
						}
			if(gameMode != 3 && gameMode != 1 && gameState != 13 && gameState != 2)
				timers[7] = clock;
			else
				timers[7] = clock + 110;
		}
	}
	public static void updateSpawners()
	{
		if(timers[8] <= clock)
		{
			for(int spawner = 0; spawner < 8; spawner++)
			{
				if(timers[13 + spawner] > clock)
				{
					if(entityData[(spawner + 4) * 5 + 4] > 0)
					{
						entityData[(spawner + 4) * 5 + 4] -= 1;
						if(entityData[(spawner + 4) * 5 + 4] < 0)
							entityData[(spawner + 4) * 5 + 4] = 0;
					}
				}
				else
				{
					if(entityData[(spawner + 4) * 5 + 4] > 24)
					{
						for(int s = 0; s < 256; s++)
							randomBuffer[s] = PiratesAhoy.random.nextInt();
						int x = entityData[(spawner + 4) * 5 + 0] / 1200;
						int y = entityData[(spawner + 4) * 5 + 1] / 1200;
						if(x >= 0 && x < 24)
						{
							if(nextRandom(10) == 0)
								tileMap[y][x] = 1;
							else
								tileMap[y][x] = 8;
						}
						findSpawnPoint(1);
						if(pointerPos[0] >= 0 && pointerPos[0] < 24)
							tileMap[pointerPos[1]][pointerPos[0]] = 92;
						entityData[(spawner + 4) * 5 + 0] = pointerPos[0] * 1200 + 1200 / 2;
						entityData[(spawner + 4) * 5 + 1] = pointerPos[1] * 1200 + 1200 / 2;
						entityData[(spawner + 4) * 5 + 2] = 1;
						entityData[(spawner + 4) * 5 + 3] = nextRandom(3);
						entityData[(spawner + 4) * 5 + 4] = 23;
						if(gameMode != 3 && gameMode != 1 && gameState != 13 && gameState != 2)
							timers[13 + spawner] = clock;
						else
							timers[13+spawner] = clock + 25000 + nextRandom(30000);
					}
					else
					{
						entityData[(spawner + 4) * 5 + 4] += 1;
					}
				}
			}
			if(gameMode != 3 && gameMode != 1 && gameState != 13 && gameState != 2)
				timers[8] = clock;
			else
				timers[8] = clock + 100;
		}
	}	
	
	
}
