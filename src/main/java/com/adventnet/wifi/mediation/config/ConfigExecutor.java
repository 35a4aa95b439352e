/*
 * Runs a parsed configuration template against a device over one CLI session and turns the
 * per-command records into a ConfigResult. execute walks each table node's instances and hands
 * them to executeCommandGroup, which runs every command node and its child commands through
 * executeCommand. executeCommand sends the text, builds a HierarchicalResult with child records
 * for mapped attributes, and stores it in the context. Its onFailure return value decides whether
 * the instance or the whole run stops. buildResult then derives one overall code from the records
 * the context collected.
 */
package com.adventnet.wifi.mediation.config;

import com.adventnet.cli.CLIMessage;
import com.adventnet.cli.CLISession;
import com.adventnet.cli.transport.TelnetProtocolOptionsImpl;
import com.adventnet.cli.transport.ssh.SshProtocolOptionsImpl;
import com.adventnet.wifi.mediation.CLICredentials;
import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.parser.ExecutableCommandNode;
import com.adventnet.wifi.mediation.parser.InstanceList;
import com.adventnet.wifi.mediation.parser.ParseNode;
import com.adventnet.wifi.mediation.parser.ResultParserFacade;
import com.adventnet.wifi.mediation.parser.TableNode;
import com.adventnet.wifi.mediation.parser.TemplateParseContext;
import com.adventnet.wifi.mediation.util.Util;
import com.adventnet.wifi.mediation.xml.Attribute;
import com.adventnet.wifi.mediation.xml.BaseElement;
import com.adventnet.wifi.mediation.xml.Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ConfigExecutor
{

public static ConfigResult execute(Device ap, TemplateParseContext ctx) throws Exception
{
	// Every path that returns normally from execute passes through buildResult, which replaces
	// this -1 code via setCode.
	CommandResult cr = new CommandResult(ctx.isCommandOutput() , -1);

	// The session is opened outside the try, so a failure to open it propagates to the caller and
	// no ConfigResult is built.
	CLISession session = SessionManager.openCliSession(ap);
	try {
	List lst = ctx.getTableNodes();
	for (int i = 0; i < lst.size(); i++) {
		TableNode tNode = (TableNode) lst.get(i);
		executeCommandGroup(session, ap, tNode,  ctx);
	}
	}
	catch(Exception e) 
	{
		// An exception, including the "Execution Aborted" one from onFailure 3, ends the loop but
		// not the method, so the records gathered so far are still turned into a result.
		e.printStackTrace();
		// The result message is set only when the context has a current record that carries a
		// message.
		HierarchicalResult current = ctx.getCurrentConfig(); 
		if(current != null) {
			String msg = current.getMessage();
			if(msg != null)
			cr.setMessage("Could not continue execution due to :" + msg);
		}
		
	}
	return buildResult( ctx, cr);
}

/*
At least one failure and no success gives FAILURE (1); some successes
together with failures give PARTIAL_SUCCESS (2). Commands with an
empty command text are not counted as successes.
*/
static ConfigResult buildResult(TemplateParseContext ctx, CommandResult cr)
{
		int code = 0;
		boolean hasSuccess = false;
		// A map value is either a single HierarchicalResult or a List of them, so both shapes are
		// normalised to a list before counting.
		HashMap childsMap = ctx.getConfigs();
		Iterator i = childsMap.keySet().iterator();
		while(i.hasNext()) {
			Object childObj = childsMap.get(i.next());
			List<HierarchicalResult> children = null;	
			if(childObj instanceof HierarchicalResult) {
				children = new ArrayList(2);
				children.add((HierarchicalResult) childObj);
			}
			else {	
				children  = (List)childObj;
			}
			for(int ind = 0; ind < children.size(); ind++) {
			
				HierarchicalResult child = children.get(ind);
			
				// Any status other than 1, including 4 for unresolved dependencies, takes the
				// success branch. For example, statuses [0, 1] set hasSuccess and then reach code
				// 2 here; [1, 0] leave code 1 until the check after the loops turns it into 2.
				if(child.getStatus() == 1) {
					code = 1;
					if(hasSuccess) {
						code = 2;
						// This break leaves only the current list; later map entries are still
						// visited.
						break;
					}
				}
				else {
					ParseNode parser = child.getParser();
					if(parser != null) {
						Command cmd = parser.getCommand();
						if(cmd != null) {
							String cmdText = cmd.getCommandText();
							if(cmdText == null || cmdText.trim().length() == 0) {
								continue;
							}
						}
					}
					hasSuccess = true;
				}
			}
		}
		if(hasSuccess && code == 1) {
			code = 2;
		}
		cr.setCode(code);
		// The code comes from getConfigs, while the returned records come from
		// getFlattenedConfigs.
		cr.setResults(ctx.getFlattenedConfigs());
		return new ConfigResult(cr);
}

static void executeCommandGroup(CLISession session, Device ap, TableNode ptNode,
	TemplateParseContext ctx) throws Exception {
	
	// Each child is an InstanceList whose items run in order; an onFailure break ends only the
	// current instance, and the next instance still runs.
	List instances = ptNode.getChildren();
	
	for (int j = 0; j < instances.size(); j++) {
		InstanceList instance = (InstanceList) instances.get(j);
		List commandLst = instance.getItems();
		for (int i = 0; i < commandLst.size(); i++) {
			ExecutableCommandNode cNode = (ExecutableCommandNode) commandLst.get(i);
			// The returned value is the command node's onFailure mode when its status is not 0, and 0
			// on success, so the node's onFailure mode picks the flow rule below.
			int onFailure = executeCommand(cNode, session, ctx, ap);
			// 2 stops this instance before its child commands run
			if(onFailure == 2) {
				break;
			}
			
			// Child commands are grouped by type in a HashMap, so the order in which types run is
			// not defined by insertion.
			HashMap childTypeMap = cNode.getChildMap();
			Iterator iter = childTypeMap.keySet().iterator();		
			while(iter.hasNext()) {
				String type = (String) iter.next();
				List childList = (List) childTypeMap.get(type);
				if(childList == null || childList.size() == 0) {
					continue;
				}
				for(int c = 0; c < childList.size(); c++) {
					ExecutableCommandNode childNode = 
						(ExecutableCommandNode) childList.get(c);
					// A stop command ends that type's list without being executed itself; the
					// remaining types still run.
					if(childNode.getCommand().isStopCommand()) {
						break;
					}
					// The child's return value is ignored, so a failing child never stops its
					// parent's loop or aborts the run.
					executeCommand(childNode, session, ctx, ap);
				}
			}
			
			// 1 stops this instance after its child commands ran
			if(onFailure == 1) {
				break;
			}
			
			// 3 aborts the whole execution
			if(onFailure == 3) {
				throw new Exception("Execution Aborted");
			}
		}
	}
}

/**
 * Sends one command and records it; returns 0 on success, otherwise the node's onFailure mode.
 */
private static int executeCommand(ExecutableCommandNode cNode,  CLISession session,
	TemplateParseContext ctx, Device ap) throws Exception {

	CLICredentials cred = ap.getCLICredentials();
	String cmdText = cNode.getCommandText();
	// "\r" is appended as the line terminator sent to the device.
	CLIMessage cm = new CLIMessage(cmdText + "\r");
	cm.setCLIPrompt(cred.getEnablePrompt());
	// The enable prompt is expected only when SessionManager entered enable mode (an enable
	// password is set and the device has an enable command), otherwise the shell prompt; a
	// "prompt" attribute on the command overrides both.
	if(cred.getEnablePassword() == null || cred.getEnablePassword().trim().length() == 0
		|| DataFetcher.getFetcher(ap).getDeviceLabel(ap) == null) {
		cm.setCLIPrompt(cred.getShellPrompt());		
	}
	Command cmd = cNode.getCommand();
	if(cmd.hasAttribute("prompt")) {
		cm.setCLIPrompt(cmd.getAttribute("prompt"));
	}
	
	// The session's request timeout is the default; commands typed "firmware" get the longer
	// timeout from getFirmwareTimeout.
	cm.setRequestTimeout(session.getRequestTimeout());
	if(cmd.hasAttribute("type")) {
		if("firmware".equalsIgnoreCase(cmd.getAttribute("type"))) {
			cm.setRequestTimeout(getFirmwareTimeout(ap));
		}
	}

 	String response = null;
	HierarchicalResult childResult = null;
	boolean dependenciesResolved = ctx.allDependenciesResolved(cNode);
	if(!dependenciesResolved) {
		Util.printLog("Command " + cNode + "not executed");
	}
	// status codes: 0 success, 1 failure, 4 dependencies not resolved
	if(dependenciesResolved) {
		try {
			applyPromptActions(session, cmd);
			response = sendMessage(session, cm);
			// The record is created as a success before parsing, so if ResultParserFacade throws,
			// the catch replaces it with a failure record and the response text is dropped.
			childResult = createRecordForCommand(cNode, HierarchicalResult.STATUS_SUCCESS, response);
			ResultParserFacade.execute(ap, cNode, childResult);
		}
		catch(Exception e){
			e.printStackTrace();
			childResult = createRecordForCommand(cNode, 1, null);
		}
		finally {
			// Prompt actions are removed even when sending or parsing failed, so they never
			// outlive this command.
			removePromptActions(session, cmd);
		}
	}
	else {
		childResult = createRecordForCommand(cNode, 4, null);
	}
	// Attribute child records copy the parent's final status and status text, including status 4
	// for skipped commands.
	expandAttributes(childResult);
	int status = childResult.getStatus();
	int onFailure = 0;
	if(status != HierarchicalResult.STATUS_SUCCESS) {
		onFailure = cNode.getOnFailure();
	}
	// The record is stored whether the command succeeded, failed or was skipped.
	ctx.addConfig(childResult);
	
	return onFailure;
}

/**
 * Returns the first non-blank attribute among the keys, in priority order, or null when all are
 * blank. For example, a command with no cmd_id but a placeHolder of "x" yields "x".
 */
private static String findIdentifier(BaseElement element, boolean cmd) {
	String[] cmdKeys = {"cmd_id", "placeHolder", "prePlaceHolder", "command"};
	String[] attrKeys = {"attr_id", "placeHolder", "prefix"};
	String[] keys = cmdKeys;
	if(!cmd) {
		keys = attrKeys;
	}
	for(int i = 0; i < keys.length; i++) {
		String key = keys[i];
		String value = element.getAttribute(key);
		if(value == null || value.trim().length() == 0) {
			continue;
		}
		return value;
	}
	return null;
	
} 

private static void expandAttributes(HierarchicalResult result) {
	// The cast relies on every record built here having an ExecutableCommandNode as its parser.
	ExecutableCommandNode cmdParser = (ExecutableCommandNode) result.getParser();	

	List attrs = cmdParser.getCommand().getAttributeList();
	for(int i = 0; i < attrs.size(); i++) {
		Attribute attr = (Attribute) attrs.get(i);
		String colName = attr.getColumnName();
		// Only attributes whose column name the command node has get a child record.
		if(colName != null && cmdParser.hasColumn(colName)) {
			result.addChild(createRecord(cmdParser, attr, result.getStatus(), result.getStatusText(), false));
		}
	}
	
}  

private static HierarchicalResult createRecord(ExecutableCommandNode cNode, 
	BaseElement element, int status, String response, boolean cmd) {
	String identifier = findIdentifier(element, cmd);
	HierarchicalResult result = new HierarchicalResult(identifier, status);
	result.setParser(cNode);
	
	// The response becomes the status text, and it is null for failed or skipped commands.
	result.setStatusText(response);	
	result.setDescription("Command Being Executed is "+cNode.getCommandText());	
	return result;
}

private static HierarchicalResult createRecordForCommand(ExecutableCommandNode cNode, 
	int status, String response) 
{	
	BaseElement command = cNode.getCommand();
	return createRecord(cNode, command, status, response, true);
}  

public static String sendMessage(CLISession session, CLIMessage cm) throws Exception  
{
		Util.printLog("**************");
		String command = cm.getData();	
		String sHostName = null;
		// Any protocol options that are not Telnet options are read as SSH options to get the host
		// for logging.
		if(session.getCLIProtocolOptions() instanceof TelnetProtocolOptionsImpl)
		{
								sHostName = ((TelnetProtocolOptionsImpl) session.getCLIProtocolOptions()).getRemoteHost();
		}
		else
		{
								sHostName = ((SshProtocolOptionsImpl) session.getCLIProtocolOptions()).getRemoteHost();
		}
		Util.printLog("Device IP:" + sHostName);
		Util.printLog("To Send: " + command);			
		String out = session.syncSend(cm).getData();
		Util.printLog("Response: " + out);
		Util.printLog("**************");
		return out;
}

/**
 * The timeout is first raised to at least CLI_REQUEST_TIMEOUT, then multiplied by 90 (10 * 90 /
 * 10); for example, 5000 gives 450000. Large values can overflow int.
 */
private static int getFirmwareTimeout(Device ap) {
	CLICredentials cred = ap.getCLICredentials();
	int timeout = cred.getRequestTimeout();
	if(timeout < CLICredentials.CLI_REQUEST_TIMEOUT) {
		timeout = CLICredentials.CLI_REQUEST_TIMEOUT;
	}
	return (10 * 90 * timeout )/10;
}

private static void applyPromptActions(CLISession session, Command cmd) {
	updatePromptActions(session, cmd, true);
}

private static void removePromptActions(CLISession session, Command cmd) {
	updatePromptActions(session, cmd, false);
}

private static void updatePromptActions(CLISession session, Command cmd, boolean add) {
	
	List promptActions = cmd.getPromptActions();
	if(promptActions == null || promptActions.size() == 0) {
		return;
	}
	Properties properties = session.getCLIPromptAction();
	// When the session has no prompt-action table, one is created and attached, so later calls
	// share it.
	if(properties == null) {
		properties = new Properties();
		session.setCLIPromptAction(properties);
	}
	for(int i = 0; i < promptActions.size(); i++) {
		BaseElement promptAction = (BaseElement) promptActions.get(i);
		String propKey = promptAction.getAttribute("prompt");
		String propValue = promptAction.getAttribute("action");
		// Entries missing either the prompt or the action are skipped both when adding and when
		// removing.
		if(propKey == null || propValue == null) {
			continue;
		}
		if(add) {
			properties.put(propKey, propValue);
		}
		else {
			// Removal is by key only, so an entry that the session already held under the same
			// prompt is also removed.
			properties.remove(propKey);
		}
	}
}

}
