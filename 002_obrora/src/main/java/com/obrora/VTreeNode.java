/*
 * Holds one node of a drawable tree: its names, text, fonts, colors, images and state flags, plus
 * an optional Vector of child nodes. Every constructor fills the name and text fields, replacing
 * null text with VFormCanvas.EMPTY_STRING, and then calls init to reset colors and flags. addChild
 * makes the node a parent, creates the child list on first use and sets an arrow image. It then
 * inserts the child in case-insensitive name order through insertElement and compare, or appends
 * it when sorting is off. expand, collapse and expandCollapse flip the expanded flag and then let
 * setParentNodeImage swap between the down and right arrow images held by VForm.
 */
package com.obrora;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class VTreeNode 
{
	/**
	 * Sort key for children when the parent's m_sort_on_disp_name is false; compare lower-cases
	 * it, so it must be non-null on every child that gets sorted.
	 */
	public String m_nodeName;
	/**
	 * Sort key used instead of m_nodeName when the parent's m_sort_on_disp_name is true.
	 */
	public String m_strDispName;
	public String m_secondaryName;
	public String m_thirdName;
	public String m_strNodeText;
	/**
	 * Set only by the two constructors that take a keyword, which turn null into an empty string;
	 * every other constructor leaves it null.
	 */
	public String m_keyword;
	/**
	 * Set only by the seven-argument constructor (null becomes empty) and by setNodeID, which
	 * ignores null.
	 */
	public String m_strNodeID;
	public int m_intNoOfLines = 1;
	
	public  Image m_Img;
	public  Object m_objTag;
	/**
	 * Null until the first addChild or setVchild; destroy empties it and sets it back to null.
	 */
	public  Vector m_VChild;
	public int m_integerMember;
	
	/**
	 * Constructors without an indent argument use 2.
	 */
	public int m_intIndent;
	public Font m_txtFont = VFormCanvas.defaultFont;
	/**
	 * getFontHeight reads this font, not m_txtFont, so the two can report different heights.
	 */
	public Font m_font = VFormCanvas.defaultFont;
	
	public int m_ForeColorCode;
	public int m_BackColorCode;
	public int m_textColorCode;
	
	/**
	 * addChild sets this to true and removeChild never clears it, so a node whose children have
	 * all been removed still reports itself as a parent.
	 */
	public boolean m_blnIsParent;
	public boolean m_blnIsExpanded = true;
	public boolean m_blnIsHidden;
	public boolean m_blnIsChecked;
	public boolean m_blnIsCollapsable = true;
	public boolean m_blnIsOpaque;
	public boolean m_blnIsTagged;
	/**
	 * Read only when a child is inserted; turning sorting back on does not reorder children that
	 * were appended while it was off.
	 */
	private boolean m_enableSorting = true;
	public  Image m_taggedImage;
	private int m_ParentIndent = 2;
	/**
	 * Written only by setParent; addChild does not link the child back to this node.
	 */
	private VTreeNode m_parentNode;
	/**
	 * Stays -1 unless a constructor with p_nodeType is used.
	 */
	private int m_nodeType = -1;
	/**
	 * compare reads this flag on the parent, so it controls the order of this node's own children,
	 * not this node's place in its parent.
	 */
	public boolean m_sort_on_disp_name = false;
	
	public Image postTextImage;
	/**
	 * Set to true by setPostTextImage even when the image passed is null; nothing in this class
	 * clears it.
	 */
	public boolean flag_setPostTextImage;

	public VTreeNode(String Name,String text,int Indent_Type)
	{
		this.m_strDispName = Name;
		this.m_nodeName = Name;
		if (text != null)
			m_strNodeText = text;
		else
			m_strNodeText = VFormCanvas.EMPTY_STRING;
		this.m_intIndent = Indent_Type;
		init();		
	}
	
	public VTreeNode(String Name,String dispName,String text,int Indent_Type)
	{
		this.m_strDispName  = dispName;
		this.m_nodeName = Name;
		if (text != null)
			m_strNodeText = text;
		else
			m_strNodeText = VFormCanvas.EMPTY_STRING;
		
		this.m_intIndent = Indent_Type;
		init();
	}

	public VTreeNode(String Name,String secondaryName,String ThirdName,String dispName,String text,int Indent_Type)
	{
		this.m_strDispName  = dispName;
		this.m_nodeName = Name;
		this.m_secondaryName = secondaryName;
		this.m_thirdName = ThirdName;
		if (text != null)
			m_strNodeText = text;
		else
			m_strNodeText = VFormCanvas.EMPTY_STRING;
		
		this.m_intIndent = Indent_Type;
		init();	
	}
	
	public VTreeNode(String Name,String secondaryName,String ThirdName,String dispName,String text,int p_integerMember,int Indent_Type)
	{
		this.m_strDispName  = dispName;
		this.m_nodeName = Name;
		this.m_secondaryName = secondaryName;
		this.m_thirdName = ThirdName;
		if (text != null)
			m_strNodeText = text;
		else
			m_strNodeText = VFormCanvas.EMPTY_STRING;
		
		this.m_integerMember = p_integerMember;
		
		this.m_intIndent = Indent_Type;
		init();	
	}
	
	public VTreeNode(String Name,String dispName,String text,int Indent_Type,int p_nodeType, String keyword, String p_nodeID)
	{
		this.m_strDispName = dispName;
		this.m_nodeName = Name;
		if(keyword != null) 
			this.m_keyword = keyword;
		else
			this.m_keyword = VFormCanvas.EMPTY_STRING;
		
		if (text != null)
			m_strNodeText = text;
		else
			m_strNodeText = VFormCanvas.EMPTY_STRING;

		this.m_intIndent = Indent_Type;
		this.m_nodeType = p_nodeType;
		
		if(p_nodeID != null)
			this.m_strNodeID = p_nodeID;
		else
			this.m_strNodeID = VFormCanvas.EMPTY_STRING;
		init();	
	}

	public VTreeNode(String Name,String dispName,String text,int Indent_Type,int p_nodeType)
	{
		this.m_strDispName = dispName;
		this.m_nodeName = Name;
		if (text != null)
			m_strNodeText = text;
		else
			m_strNodeText = VFormCanvas.EMPTY_STRING;

		this.m_intIndent = Indent_Type;
		this.m_nodeType = p_nodeType;
		init();	
	}

	public VTreeNode(String Name,String dispName,String text,int Indent_Type,boolean p_sort_on_disp_name,String keyword)
	{
		this.m_strDispName = dispName;
		this.m_nodeName = Name;
		if(keyword != null) 
			this.m_keyword = keyword;
		else
			this.m_keyword = VFormCanvas.EMPTY_STRING;
		
		if (text != null)
			m_strNodeText = text;
		else
			m_strNodeText = VFormCanvas.EMPTY_STRING;

		this.m_intIndent = Indent_Type;
		this.m_sort_on_disp_name = p_sort_on_disp_name;
		
		init();	
	}	
	
	public VTreeNode(String Name,String dispName,String text,int Indent_Type,boolean p_sort_on_disp_name)
	{
		this.m_strDispName = dispName;
		this.m_nodeName = Name;
		if (text != null)
			m_strNodeText = text;
		else
			m_strNodeText = VFormCanvas.EMPTY_STRING;

		this.m_intIndent = Indent_Type;
		this.m_sort_on_disp_name = p_sort_on_disp_name;
		
		init();	
	}

	public VTreeNode(String Name)
	{
		this.m_strDispName  = Name;
		this.m_nodeName = Name;
		this.m_strNodeText = VFormCanvas.EMPTY_STRING;
		// Single-name constructors default the indent to 2, as do the no-argument and isParent
		// constructors.
		this.m_intIndent  = 2 ;
		init();	

	}
	
	public VTreeNode(String Name,boolean isParent)
	{
		this.m_strDispName  = Name;	
		this.m_nodeName = Name;	
		this.m_strNodeText = VFormCanvas.EMPTY_STRING;	
		this.m_intIndent  = 2 ;
		init();	
		this.m_blnIsParent = isParent;	
	}
	
	public VTreeNode()
	{
		this.m_strDispName  = VFormCanvas.EMPTY_STRING;	
		this.m_nodeName = VFormCanvas.EMPTY_STRING;	
		this.m_strNodeText = VFormCanvas.EMPTY_STRING;
		this.m_intIndent  = 2;
		init();		
	}
	
	/**
	 * Runs in every constructor (the one taking isParent sets the parent flag after it) and
	 * resets the flags and colors listed here. m_objTag gets a fresh Object, so getTag returns
	 * non-null until destroy or setTag(null).
	 */
	void init()
	{
		this.m_objTag = new Object();
		this.m_intNoOfLines = 1;
		// Parses to 0; the back color below parses to 16777215 (0xFFFFFF).
		this.m_ForeColorCode = Integer.parseInt("000000", 16);
		this.m_BackColorCode = Integer.parseInt("FFFFFF", 16);
		this.m_textColorCode = Integer.parseInt("000000", 16);
		this.m_blnIsParent = false;
		this.m_blnIsExpanded = true;
		this.m_blnIsHidden = false;
		this.m_blnIsOpaque = false;
		this.m_blnIsCollapsable = true;
	}

	public void setIsOpaque(boolean val)
	{
		m_blnIsOpaque = val;
	}

	public void setVchild(Vector list)
	{
		// Each element goes through addChild, so the list is merged into any existing children and
		// sorted if sorting is on; every element must be a VTreeNode or the cast throws
		// ClassCastException.
		Enumeration e = list.elements();
		while(e.hasMoreElements())
		{
			this.addChild((VTreeNode)e.nextElement());
		}
	}

	public Vector getVchild()
	{
		return m_VChild;
	}

	public String getNodeName()
	{
		return m_nodeName;
	}

	public int getIntegerMember()
	{
		return m_integerMember;
	}
	
	public String getSecondaryName()
	{
		return m_secondaryName;
	}

	public String getThirdName()
	{
		return m_thirdName;
	}
	
	public String getKeyword()
	{
		return m_keyword;
	}


	public void setNodeName(String name)
	{
		// Null is ignored and the old name is kept, unlike setNodeText, which maps null to an
		// empty string.
		if (name != null)
			m_nodeName = name;
	}
	
	public void setIntegerMember(int p_value)
	{
		m_integerMember = p_value;
	}


	public String getDispName()
	{
		return m_strDispName;
	}

	public void setDispName(String name)
	{
		if (name != null)
			m_strDispName = name;
	}

	public String getNodeText()
	{
		return m_strNodeText;
	}


	public void setNodeText(String text)
	{
		if (text != null)
			m_strNodeText = text;
		else
			m_strNodeText = VFormCanvas.EMPTY_STRING;
	}

	public void setFont(Font newFont)
	{
		m_font = newFont;
	}

	public void setNodeTextFont(Font newFont)
	{
		m_txtFont = newFont;
	}

	/**
	@Method Get the font used for the node text		*/
	public Font getNodeTextFont()
	{
		return m_txtFont;
	}

	/**
	@Method Get the font height		*/
	public int getFontHeight()
	{
		// m_font must be non-null; setFont(null) makes this call fail.
		return m_font.getHeight();
	}


	public void setIndent(int indent)
	{
		this.m_intIndent = indent;
	}

	public int getIndent()
	{
		return this.m_intIndent;
	}

	public void setTaggedImage(Image Img)
	{
		this.m_taggedImage = Img;
	}

	public Image getTaggedImage()
	{
		return m_taggedImage;
	}

	public void setImage(Image Img)
	{
		this.m_Img = Img;
	}


	public Image getImage()
	{
		return this.m_Img;
	}


	//sets both the fore color and the text color
	public void setForeColor(int color)
	{
		this.m_ForeColorCode = color;
		m_textColorCode = color;
	}

	public int getForeColor()
	{
		return this.m_ForeColorCode;
	}

	public void setBackColor(int color)
	{
		this.m_BackColorCode = color;
	}

	public int getBackColor()
	{
		return this.m_BackColorCode;
	}

	public void setTextColor(int color)
	{
		this.m_textColorCode = color;
	}


	public int getTextColor()
	{
		return this.m_textColorCode;
	}


	public void setIsTagged(boolean flag)
	{
		this.m_blnIsTagged = flag;
	}

	public boolean getTagged()
	{
		return this.m_blnIsTagged;
	}

	public void setIsChecked(boolean flag)
	{
		this.m_blnIsChecked = flag;
	}

	public boolean getIsChecked()
	{
		return this.m_blnIsChecked;
	}

	/**
	 * Despite its name this is a setter, identical to setIsChecked.
	 */
	public void isChecked(boolean flag)
	{
		this.m_blnIsChecked = flag;
	}

	public void isHidden (boolean flag)
	{
		this.m_blnIsHidden = flag;
	}

	public void isCollapsable (boolean flag)
	{
		m_blnIsCollapsable = flag;
	}

	public boolean isCollapsable ()
	{
		return m_blnIsCollapsable;
	}

	public boolean isCollapsed ()
	{
		// True whenever the node is not expanded, whether or not it has children.
		return !m_blnIsExpanded;
	}

	public void setSorting(boolean p_flag)
	{
		m_enableSorting = p_flag;
	}

	public boolean getSortingStatus()
	{
		return m_enableSorting;
	}

	public void expandCollapse()
	{
		// Toggles only when the node is both collapsable and a parent; otherwise the call does
		// nothing.
		if ((m_blnIsCollapsable)&& (m_blnIsParent == true))
		{
			m_blnIsExpanded = !m_blnIsExpanded;	
			setParentNodeImage();
		}
	}

	public void setParentNode(boolean p_isParent)
	{
		m_blnIsParent = p_isParent;
		setParentNodeImage();		 
	}

	public void expand()
	{
		// Unlike collapse, this ignores the collapsable flag, and unlike expandCollapse, it does
		// not require the node to be a parent.
		m_blnIsExpanded = true;		
		setParentNodeImage();
	}

	public void collapse()
	{
		// A node marked not collapsable stays expanded.
		if (m_blnIsCollapsable)
		{
			m_blnIsExpanded = false;
			setParentNodeImage();
		}
	}
	public void setParentNodeImage()
	{
		// The arrow is swapped only when the image is null or is the opposite arrow (compared with
		// equals); any other image set with setImage is left in place.
		if (m_blnIsExpanded)
		{
			if(m_Img == null)
			{
				this.setImage(VForm.m_downArrowImage);
			}
			else if (m_Img.equals(VForm.m_rightArrowImage))
			{
				this.setImage(VForm.m_downArrowImage);
			}
		}
		else
		{
			if(m_Img == null)
			{
				this.setImage(VForm.m_rightArrowImage);
			}
			else if (m_Img.equals(VForm.m_downArrowImage))
			{
				this.setImage(VForm.m_rightArrowImage);
			}
		}
	}

	public void addChild(VTreeNode obj)
	{
		// Unlike setParentNodeImage, the first child always replaces the current image with an
		// arrow chosen by the expanded state.
		m_blnIsParent = true;
		
		if(m_VChild == null)
		{
			m_VChild = new Vector();
			if(m_blnIsExpanded)
			{
				this.setImage(VForm.m_downArrowImage);
			}
			else
			{
				this.setImage(VForm.m_rightArrowImage);
			}
		}
		// Sorted insertion assumes the existing children are already in compare order.
		if (this.m_enableSorting)
		{
			insertElement(obj,0,m_VChild.size());
		}
		else if(!this.m_enableSorting)
		{
			this.m_VChild.addElement(obj);
		}
		
		
	}
	/**
	 * Finds the insert position inside the range [seedPosition, sizeOfVector) by halving it;
	 * sizeOfVector is the end of the range, not always the Vector size. Example with children a,
	 * c, e, g and new f: range (0,4), f is not before a, anchor 2 is e and f is not before it, so
	 * recurse (2,4). There f is not before e, anchor 3 is g and f is before it, so recurse (3,3),
	 * which inserts at 3 to give a, c, e, f, g.
	 */
	void insertElement(VTreeNode p_objToBeInserted, int seedPosition, int sizeOfVector)
	{

		if (seedPosition == sizeOfVector)
		{	
			this.m_VChild.insertElementAt(p_objToBeInserted, seedPosition);
			return;
		}

		// compare returns 0 for names equal ignoring case, so an equal name is placed after the
		// existing one.
		if (compare(p_objToBeInserted,(VTreeNode)m_VChild.elementAt(seedPosition))<0)
		{
			this.m_VChild.insertElementAt(p_objToBeInserted, seedPosition);
			return;
		}
		else
		{	
			// Only one element is left and the new node is not before it, so the new node goes
			// right after it.
			if (seedPosition+1 == sizeOfVector)
			{	
				this.m_VChild.insertElementAt(p_objToBeInserted, sizeOfVector);
				return;
			}
			// midpoint of the remaining range, used to search the two halves
			int anchorPosition = (seedPosition + sizeOfVector)/2;	
			//if the object belongs in the first half of the range then search it 
			//recursively.
			if (compare(p_objToBeInserted,(VTreeNode)m_VChild.elementAt(anchorPosition))<0)
			{
				// The element at seedPosition is already known to be no greater than the new node,
				// so the search restarts one place later; if that makes the range empty, the
				// insert happens at seedPosition+1.
				insertElement(p_objToBeInserted, seedPosition+1, anchorPosition);
			}
			//else search the second half of the range recursively 
			else
				insertElement(p_objToBeInserted, anchorPosition, sizeOfVector);
		}

	}

	int compare(VTreeNode newObj, VTreeNode existingObj)
	{
		// Both strings are lower-cased before comparing, so "Apple" and "apple" compare as 0 and
		// the order is case-insensitive.
		if (this.m_sort_on_disp_name)
		{
			return newObj.m_strDispName.toLowerCase().compareTo(existingObj.m_strDispName.toLowerCase());
		}
		return newObj.m_nodeName.toLowerCase().compareTo(existingObj.m_nodeName.toLowerCase());
	}


	public void removeChild(VTreeNode objChild)
	{
		// Removal goes through Vector.removeElement, which removes only the first matching
		// element; the parent flag and arrow image stay unchanged.
		if (m_blnIsParent && m_VChild != null)
		{
			this.m_VChild.removeElement(objChild);
		}
	}

	/**
	 * Stores obj as given, null included, so getTag can return null after setTag(null).
	 */
	public void setTag(Object obj)
	{
		if (m_objTag == null)
		{
			m_objTag = new Object();
		}
		this.m_objTag = obj;
	}

	public Object getTag()
	{
		return this.m_objTag;
	}

	public boolean getIsHidden()
	{
		return this.m_blnIsHidden;
	}

	public boolean getIsParent()
	{
		return this.m_blnIsParent;
	}


	public void setParent(VTreeNode p_parentNode)
	{
		m_parentNode = p_parentNode;
	}

	public VTreeNode getParent()
	{
		return m_parentNode;
	}

	public int getNodeType()
	{
		return m_nodeType;
	}

	/**
	 * Children are removed from the list but not destroyed themselves, and m_parentNode is kept; a
	 * later addChild creates a new child list.
	 */
	public void destroy()
	{
		m_Img = null;
		m_objTag = null;
		if (m_VChild != null)
			m_VChild.removeAllElements();
		m_VChild = null;
		m_taggedImage = null;
	}
	
	public String getNodeID()
	{
		return m_strNodeID;
	}
	
	public void setNodeID(String p_Id)
	{
		if (p_Id != null)
			m_strNodeID = p_Id;
	}

	public void setPostTextImage(Image p_img)
	{
		flag_setPostTextImage = true;
		postTextImage = p_img;
	}

}
