package com.torrazo.richclient.runtime;

import java.util.Stack;

public class ExecStack
{
	private Stack stack;

	public ExecStack()
	{
		stack = new Stack();
	}

	public ExecStack(ExecStack src)
	{
		// Shallow copy; entries are shared with src.
		stack = (Stack)src.getStack().clone();
	}

	public final Stack getStack()
	{
		return stack;
	}

	// push all the elements of a copy of src onto this stack; src itself is not changed
	public final void pushAll(ExecStack src)
	{
		// Popping the copy pushes src's top first, so the entries land here in reverse order.
		ExecStack srcTmp = new ExecStack(src);
		ExecStackEntry entryObj = null;

		while (!srcTmp.isEmpty())
		{
			entryObj = srcTmp.pop();

			stack.push(entryObj);
		}
	}

	// push the given entryObj to the top of the stack
	public final void push(ExecStackEntry entryObj)
	{
		stack.push(entryObj);
	}

	// push the given entry to the top of the stack
	public final void pushEntry(String taskId, String handlerId, int operIndex)
	{
		ExecStackEntry entryObj = new ExecStackEntry(taskId, handlerId, operIndex);
		stack.push(entryObj);
	}

	// generate the xml representation of the stack
	public final void appendXml(StringBuilder xml)
	{
		ExecStackEntry entryObj = null;
		StringBuilder entryXml = new StringBuilder();
		
		// This empties the stack; the entries are gone after the call.
		while (stack.size() != 0)
		{
			entryObj = (ExecStackEntry)stack.pop();
			
			// a task id above this limit is a temporary id: the entry is not added
			// and the entries collected so far are discarded
			if (new Long(entryObj.getTaskId()).longValue() > 1000000000L)
			{
				// Entries popped earlier sit above this one, so only the entries below the deepest
				// temporary id are output, top first.
				entryXml.delete(0, entryXml.length());
								
				continue;
			}
			
			// if the task id is not a temporary id, add this entry to the xml
			entryXml.append("\n ");
			entryXml.append("<execstackentry");
			
			entryXml.append(" taskid=\"" + entryObj.getTaskId() +"\""); 
			entryXml.append(" handlerid=\"" + entryObj.getHandlerId() +"\""); 
			entryXml.append(" operidx=\"" + entryObj.getOperIndex() +"\""); 
			
			entryXml.append(" />");
		}
		
		// add the collected entries at the end of the given xml
		xml.append(entryXml);
	}

	// pop the top ExecStackEntry and return it
	public final ExecStackEntry pop()
	{
		return (ExecStackEntry)stack.pop();
	}

	// check whether there are no more items in the stack
	public final boolean isEmpty()
	{
		return stack.empty();
	}

	// remove all items from the stack
	public final void clear()
	{
		stack.clear();
	}

	// get number of elements in the stack
	public final int size()
	{
		return stack.size();
	}

	// compare two stacks and return true if they are identical or false otherwise
	@Override
	public boolean equals(Object otherObj)
	{
		// Copies are compared so neither stack is consumed; otherObj must be a non-null ExecStack.
		ExecStack st1 = new ExecStack(this);
		ExecStack st2 = new ExecStack((ExecStack)otherObj);
		boolean res;

		if(st1.size() != st2.size())
		{
			res = false;
		}
		else
		{
			res = true;

			while(!st1.isEmpty() && res)
			{
				if(!st1.pop().equals(st2.pop()))
				{
					res = false;
				}
			}
		}
		return res;
	}

	// switch the entries in the stack for the opposite order - first becomes last vice-versa
	public final void reverse()
	{
		// Pushing the popped copy reverses the order: bottom-to-top A, B, C becomes C, B, A.
		ExecStack src = new ExecStack(this);
		clear();
		while (!src.isEmpty())
		{
			push(src.pop());
		}
	}
	
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
