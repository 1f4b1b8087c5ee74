/*
 * Loads per-player module configuration from a URL, in XML or JSON, and keeps each parsed Module
 * indexed twice under the player id: once by name and once by category. load hands a Runnable to
 * PlayListManager's custom-thread facility, and parsing happens inside it. The lookup methods
 * therefore return null for a player until its first module has been stored. Parse failures become
 * PlayListManager warnings instead of being thrown. Modules are stored one at a time, under the
 * ConfigManager lock shared with the synchronized accessors, so a failure partway leaves the
 * earlier modules in place. addModule, updateModule and removePlayer edit the same two indexes.
 */
package com.galsavio.android.uvp.player.config;

import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigManager {

	private static final String TAG = ConfigManager.class.getName();
	
	/**
	 * These names serve both as JSON keys and as XML element and attribute names. player-config
	 * and modules are used only by the JSON reader, which requires that nesting; the XML reader
	 * finds module elements wherever they occur.
	 */
	private static final String UVP_PLAYER_CONFIG_TAG = "player-config";
	
	private static final String UVP_MODULES_TAG = "modules";
	
	private static final String UVP_MODULE_TAG = "module";
	
	private static final String UVP_MODULE_NAME_ATTRIBUTE_TAG = "name";
	
	/** HTTP Video Settings Module Name Constant */
	public static final String UVP_MODULE_NAME = "HttpVideoSettings";
	
	private static final String UVP_MODULE_CATEGORY_ATTRIBUTE_TAG = "category";
	
	private static final String UVP_MODULE_ENABLED_ATTRIBUTE_TAG = "enabled";
	
	/**
	 * A module counts as enabled when its enabled value, lowercased, starts with "y". "Yes" and
	 * "y" enable it; "true" and "N" do not.
	 */
	private static final String UVP_MODULE_ENABLED_TRUE_TAG = "y";
	
	private static final String UVP_MODULE_PARAMS_TAG = "params";
	
	private static final String UVP_MODULE_PARAM_TAG = "param";
	
	private static final String UVP_MODULE_PARAM_NAME_ATTRIBUTE_TAG = "name";
	
	private static final String UVP_MODULE_PARAM_VALUE_ATTRIBUTE_TAG = "value";
	
	/**
	 * Matched as a substring anywhere in the lowercased URL, not only as the file extension.
	 */
	private static final String XML_FILE_EXTENSION = "xml";
	
	private static final String JSON_FILE_EXTENSION = "json";
	
	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static ConfigManager configManager = null;
	
	/**
	 * Player id -> (module name -> Module). A player appears here once any module is stored for
	 * it, or once addModule or updateModule is called for it.
	 */
	private final Map<String, Map<String, Module>> moduleMapByName = new HashMap<String, Map<String, Module>>();
	
	/**
	 * Player id -> (category -> modules in the order they were stored).
	 */
	private final Map<String, Map<String, List<Module>>> moduleMapByCategory = new HashMap<String, Map<String, List<Module>>>();

	/**
	 * Package-private, so code outside this package goes through getInstance.
	 */
	ConfigManager() {
	}
	
	public static ConfigManager getInstance() {
		if(configManager == null) {
			configManager = new ConfigManager();
		}
		return configManager;
	}
	
	/**
	 * Only builds the loader Runnable and passes it to PlayListManager.newCustomThread with
	 * minimum priority and the name ConfigManager. A null urlStr makes the Runnable do nothing.
	 */
	public void load(final String playerId, final String urlStr) {
		Runnable configRunnable = new Runnable() {
			@Override
			public void run() {
				synchronized (this) {
					if(urlStr != null) {
						// The format is chosen from the URL text, with "xml" checked first.
						// ".../cfg.XML" goes to loadXML and "...?type=json" goes to loadJSON. A
						// URL containing both strings is treated as XML.
						if(urlStr.toLowerCase().contains(XML_FILE_EXTENSION)) {
							// UVP/XML File Format
							try {
								loadXML(playerId, urlStr);
							} catch(Exception ex) {
								// Failures are not rethrown. Each becomes a player warning keyed
								// by TAG plus this text, and is logged only in debug mode.
								String warningKey = Util.concatenate(TAG, ":Exception in XML Configuration Load");
								PlayListManager.getInstance().setWarning(playerId, warningKey, new PlaybackException(warningKey, ex));
								if(UVPAPI.getInstance().isDebugMode()) {
									LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", ex.getMessage()));
								}
							} catch(Error ex) {
								// Errors are caught too and wrapped as an Exception holding their
								// message, so they also end up as a warning instead of escaping
								// the thread.
								String warningKey = Util.concatenate(TAG, ":Exception in XML Configuration Load");
								PlayListManager.getInstance().setWarning(playerId, warningKey, new PlaybackException(warningKey, new Exception(ex.getMessage())));
								if(UVPAPI.getInstance().isDebugMode()) {
									LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", ex.getMessage()));
								}
							}
						} else if(urlStr.toLowerCase().contains(JSON_FILE_EXTENSION)) {
							// JSON File Format
							try {
								loadJSON(playerId, urlStr);
							} catch(Exception ex) {
								String warningKey = Util.concatenate(TAG, ":Exception in JSON Configuration Load");
								PlayListManager.getInstance().setWarning(playerId, warningKey, new PlaybackException(warningKey, ex));
								if(UVPAPI.getInstance().isDebugMode()) {
									LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", ex.getMessage()));
								}
							} catch(Error ex) {
								String warningKey = Util.concatenate(TAG, ":Exception in JSON Configuration Load");
								PlayListManager.getInstance().setWarning(playerId, warningKey, new PlaybackException(warningKey, new Exception(ex.getMessage())));
								if(UVPAPI.getInstance().isDebugMode()) {
									LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", ex.getMessage()));
								}
							}
						} else {
							// Unknown Format: try XML first, then fall back to JSON
							boolean result = false;
							// When neither format is named, XML is tried first and its failure is
							// silently dropped; only a failure of the JSON retry is reported. If
							// XML parsing stored some modules before failing, the JSON attempt
							// still runs and adds its own.
							try {
								loadXML(playerId, urlStr);
								result = true;
							} catch(Exception ex) {
							} catch(Error ex) {
							}
							if(!result) {
								try {
									loadJSON(playerId, urlStr);
								} catch(Exception ex) {
									String warningKey = Util.concatenate(TAG, ":Exception in Configuration Load");
									PlayListManager.getInstance().setWarning(playerId, warningKey, new PlaybackException(warningKey, ex));
									if(UVPAPI.getInstance().isDebugMode()) {
										LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", ex.getMessage()));
									}
								} catch(Error ex) {
									String warningKey = Util.concatenate(TAG, ":Exception in Configuration Load");
									PlayListManager.getInstance().setWarning(playerId, warningKey, new PlaybackException(warningKey, new Exception(ex.getMessage())));
									if(UVPAPI.getInstance().isDebugMode()) {
										LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", ex.getMessage()));
									}
								}
							}
						}
					}
				}
			}
		};
		String threadName = "ConfigManager";
		PlayListManager.getInstance().newCustomThread(playerId, configRunnable, Thread.MIN_PRIORITY, true, threadName);
	}
	
	/**
	 * Expects
	 * {"player-config":{"modules":{"module":[{"name","category","enabled","params":{"param":[{"name","value"}]}}]}}}.
	 * org.json's get methods throw JSONException for a missing key. A module lacking name,
	 * category, enabled or params therefore aborts the whole load at that point.
	 */
	private void loadJSON(String playerId, String urlStr) throws Exception {
		if(urlStr != null) {
			// Load JSON Configuration
			String jsonContent = Util.loadContentFromUrl(playerId, urlStr);
			JSONObject jsonObject = new JSONObject(jsonContent);
			jsonObject = jsonObject.getJSONObject(UVP_PLAYER_CONFIG_TAG);
			if (jsonObject != null) {
				jsonObject = jsonObject.getJSONObject(UVP_MODULES_TAG);
				if(jsonObject != null) {
					JSONArray moduleArray = jsonObject.getJSONArray(UVP_MODULE_TAG);
					if (moduleArray != null) {
						// Iterate over Module Nodes
						JSONObject moduleNode = null;
						for (int i = 0; i < moduleArray.length(); i++) {
							moduleNode = (JSONObject) moduleArray.get(i);
							String name = moduleNode.getString(UVP_MODULE_NAME_ATTRIBUTE_TAG);
							String category = moduleNode.getString(UVP_MODULE_CATEGORY_ATTRIBUTE_TAG);
							String enabledFlag = moduleNode.getString(UVP_MODULE_ENABLED_ATTRIBUTE_TAG);
							Module module = new Module(name, category);
							if(enabledFlag != null) {
								module.setEnabledFlag(enabledFlag.toLowerCase().startsWith(UVP_MODULE_ENABLED_TRUE_TAG));
							} else {
								module.setEnabledFlag(false);
							}
							// Iterate over Module Parameters
							JSONObject moduleParamsNode = moduleNode.getJSONObject(UVP_MODULE_PARAMS_TAG);
							if(moduleParamsNode != null) {
								// "param" may be an array or a single object. getJSONArray throws
								// for an object, and the catch then reads it again with
								// getJSONObject. If "param" is absent, or an array entry fails,
								// that second read throws too and the exception leaves loadJSON.
								try {
									JSONArray moduleParamArray =  moduleParamsNode.getJSONArray(UVP_MODULE_PARAM_TAG);
									if (moduleParamArray != null) {
										JSONObject moduleParamNode = null;
										for (int j = 0; j < moduleParamArray.length(); j++) {
											moduleParamNode = (JSONObject) moduleParamArray.get(j);
											if(moduleParamNode != null) {
												String paramName = moduleParamNode.getString(UVP_MODULE_PARAM_NAME_ATTRIBUTE_TAG);
												String paramValue = moduleParamNode.getString(UVP_MODULE_PARAM_VALUE_ATTRIBUTE_TAG);
												module.setParameter(paramName, paramValue);
											}
										}
									}
								} catch(Exception te) {
									// A single parameter is given as an object instead of an array
									if(moduleParamsNode != null) {
										JSONObject moduleParamNode = moduleParamsNode.getJSONObject(UVP_MODULE_PARAM_TAG);
										if(moduleParamNode != null) {
											String paramName = moduleParamNode.getString(UVP_MODULE_PARAM_NAME_ATTRIBUTE_TAG);
											String paramValue = moduleParamNode.getString(UVP_MODULE_PARAM_VALUE_ATTRIBUTE_TAG);
											module.setParameter(paramName, paramValue);
										}
									}
								} catch(Error te) {
									if(moduleParamsNode != null) {
										JSONObject moduleParamNode = moduleParamsNode.getJSONObject(UVP_MODULE_PARAM_TAG);
										if(moduleParamNode != null) {
											String paramName = moduleParamNode.getString(UVP_MODULE_PARAM_NAME_ATTRIBUTE_TAG);
											String paramValue = moduleParamNode.getString(UVP_MODULE_PARAM_VALUE_ATTRIBUTE_TAG);
											module.setParameter(paramName, paramValue);
										}
									}
								}
							}
							// Locks the ConfigManager itself, the same monitor the synchronized
							// accessors use, so readers never see one index updated without the
							// other. A module whose name is already stored replaces it in the name
							// map but is appended again to its category list. Repeated names, or
							// repeated loads for one player, therefore leave several entries in
							// that list.
							synchronized (this) {
								Map<String, Module> moduleByNameMap = moduleMapByName.get(playerId);
								if(moduleByNameMap == null) {
									moduleByNameMap = new HashMap<String, Module>();
									moduleMapByName.put(playerId, moduleByNameMap);
								}
								moduleByNameMap.put(module.getName(), module);
								Map<String, List<Module>> moduleByCategoryMap = moduleMapByCategory.get(playerId);
								if(moduleByCategoryMap == null) {
									moduleByCategoryMap = new HashMap<String, List<Module>>();
									moduleMapByCategory.put(playerId, moduleByCategoryMap);
								}
								List<Module> moduleList = moduleByCategoryMap.get(module.getCategory());
								if(moduleList == null) {
									moduleList = new ArrayList<Module>();
									moduleByCategoryMap.put(module.getCategory(), moduleList);
								}
								moduleList.add(module);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads the same module, params and param structure from XML elements and attributes.
	 */
	private void loadXML(String playerId, String urlStr) throws Exception {
		if(urlStr != null) {
			// Load XML Configuration
			String xmlContent = Util.loadContentFromUrl(playerId, urlStr);
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations where the parser supports it
			try {
				documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch(ParserConfigurationException ex) {
			}
			documentBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			// getBytes encodes the text with the platform default charset, and the parser then
			// decodes those bytes itself.
			Document xmlDocument = documentBuilder.parse(new ByteArrayInputStream(xmlContent.getBytes()));
			// getElementsByTagName matches module elements at any depth, in document order, so the
			// player-config/modules wrapper is not required here.
			NodeList moduleNodesList = xmlDocument.getElementsByTagName(UVP_MODULE_TAG);
			if(moduleNodesList.getLength() > 0) {
				// Iterate over Module Nodes
				for(int i = 0; i < moduleNodesList.getLength(); i++) {
					Node node = moduleNodesList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						if(node.getNodeName().equals(UVP_MODULE_TAG)) {
							Element moduleElement = (Element)node;
							String name = moduleElement.getAttribute(UVP_MODULE_NAME_ATTRIBUTE_TAG);
							String category = moduleElement.getAttribute(UVP_MODULE_CATEGORY_ATTRIBUTE_TAG);
							// DOM getAttribute returns "" for an absent attribute. A module
							// without enabled is therefore disabled, and a missing name or
							// category is stored under "".
							String enabledFlag = moduleElement.getAttribute(UVP_MODULE_ENABLED_ATTRIBUTE_TAG);
							Module module = new Module(name, category);
							if(enabledFlag != null) {
								module.setEnabledFlag(enabledFlag.toLowerCase().startsWith(UVP_MODULE_ENABLED_TRUE_TAG));
							} else {
								module.setEnabledFlag(false);
							}
							// Iterate over Module Parameters
							NodeList moduleChildNodesList = moduleElement.getChildNodes();
							for(int j = 0; j < moduleChildNodesList.getLength(); j++) {
								node = moduleChildNodesList.item(j);
								if(node.getNodeType() == Node.ELEMENT_NODE) {
									if(node.getNodeName().equals(UVP_MODULE_PARAMS_TAG)) {
										Element moduleParamsElement = (Element)node;
										NodeList moduleParamChildNodesList = moduleParamsElement.getChildNodes();
										for(int k = 0; k < moduleParamChildNodesList.getLength(); k++) {
											node = moduleParamChildNodesList.item(k);
											if(node.getNodeType() == Node.ELEMENT_NODE) {
												if(node.getNodeName().equals(UVP_MODULE_PARAM_TAG)) {
													Element moduleParamElement = (Element)node;
													String paramName = moduleParamElement.getAttribute(UVP_MODULE_PARAM_NAME_ATTRIBUTE_TAG);
													String paramValue = moduleParamElement.getAttribute(UVP_MODULE_PARAM_VALUE_ATTRIBUTE_TAG);
													module.setParameter(paramName, paramValue);
												}
											}
										}
									}
								}
							}
							// Same indexing as in loadJSON, under the ConfigManager lock.
							synchronized (this) {
								Map<String, Module> moduleByNameMap = moduleMapByName.get(playerId);
								if(moduleByNameMap == null) {
									moduleByNameMap = new HashMap<String, Module>();
									moduleMapByName.put(playerId, moduleByNameMap);
								}
								moduleByNameMap.put(module.getName(), module);
								Map<String, List<Module>> moduleByCategoryMap = moduleMapByCategory.get(playerId);
								if(moduleByCategoryMap == null) {
									moduleByCategoryMap = new HashMap<String, List<Module>>();
									moduleMapByCategory.put(playerId, moduleByCategoryMap);
								}
								List<Module> moduleList = moduleByCategoryMap.get(module.getCategory());
								if(moduleList == null) {
									moduleList = new ArrayList<Module>();
									moduleByCategoryMap.put(module.getCategory(), moduleList);
								}
								moduleList.add(module);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the stored map itself, not a copy. Later loads and addModule calls for the player
	 * show up in it, and edits made through it change the index. Null until the player has an
	 * entry.
	 */
	public synchronized Map<String, Module> getModules(String playerId) {
		return this.moduleMapByName.get(playerId);
	}

	/**
	 * A null name looks up the HttpVideoSettings module. Returns null when the player or the
	 * module is unknown.
	 */
	public synchronized Module getModuleByName(String playerId, String name) {
		if(name == null) {
			name = UVP_MODULE_NAME;
		}
		return this.moduleMapByName.get(playerId) != null ? this.moduleMapByName.get(playerId).get(name) : null;
	}
	
	/**
	 * Null when the player or the category has no entry. Otherwise returns the stored list itself,
	 * in storing order.
	 */
	public synchronized List<Module> getModulesByCategory(String playerId, String category) {
		return this.moduleMapByCategory.get(playerId) != null ? this.moduleMapByCategory.get(playerId).get(category) : null;
	}
	
	/**
	 * Throws, leaving both indexes unchanged, when the player already has a module with this name.
	 * Otherwise the module is filed under its name and appended to its category list.
	 */
	public synchronized void addModule(String playerId, Module module) throws Exception {
		Map<String, Module> moduleMap = this.moduleMapByName.get(playerId);
		if(moduleMap == null) {
			moduleMap = new HashMap<String, Module>();
			this.moduleMapByName.put(playerId, moduleMap);
		}
		// Check if entry already exists
		if(moduleMap.get(module.getName()) != null) {
			throw new Exception("Module with same name exists. CANNOT Add.");
		}
		moduleMap.put(module.getName(), module);
		Map<String, List<Module>> moduleMapByCategory = this.moduleMapByCategory.get(playerId);
		if(moduleMapByCategory == null) {
			moduleMapByCategory = new HashMap<String, List<Module>>();
			this.moduleMapByCategory.put(playerId, moduleMapByCategory);
		}
		List<Module> moduleList = moduleMapByCategory.get(module.getCategory());
		if(moduleList == null) {
			moduleList = new ArrayList<Module>();
			moduleMapByCategory.put(module.getCategory(), moduleList);
		}
		moduleList.add(module);
	}
	
	/**
	 * Requires a module with the same name to exist. A first-time player id still gets an empty
	 * name map before the throw, and from then on it shows in getActivePlayers.
	 */
	public synchronized void updateModule(String playerId, Module module) throws Exception {
		Map<String, Module> moduleMap = this.moduleMapByName.get(playerId);
		if(moduleMap == null) {
			moduleMap = new HashMap<String, Module>();
			this.moduleMapByName.put(playerId, moduleMap);
		}
		// Check If entry exists
		if(moduleMap.get(module.getName()) == null) {
			throw new Exception("Module with name does NOT exist. CANNOT Update.");
		}
		moduleMap.put(module.getName(), module);
		Map<String, List<Module>> moduleMapByCategory = this.moduleMapByCategory.get(playerId);
		// Only the list for the new module's category is searched. If the category changed, the
		// old entry stays in its former category's list while the new one is added here. Within
		// the searched list, the old entry is removed and the new one is appended at the end.
		List<Module> moduleList = moduleMapByCategory.get(module.getCategory());
		if(moduleList == null) {
			moduleList = new ArrayList<Module>();
			moduleMapByCategory.put(module.getCategory(), moduleList);
		}
		Module existingModule = null;
		for(Module m: moduleList) {
			if(m.getName().equals(module.getName())) {
				existingModule = m;
				break;
			}
		}
		if(existingModule != null) {
			moduleList.remove(existingModule);
		}
		moduleList.add(module);
	}
	
	/**
	 * Copies the player ids that have a name map into a new list, so callers may keep or change it
	 * without touching the index.
	 */
	public synchronized List<String> getActivePlayers() {
		List<String> playerIdList = new ArrayList<String>();
		for(String playerId: this.moduleMapByName.keySet()) {
			playerIdList.add(playerId);
		}
		return playerIdList;
	}
	
	/**
	 * Drops both indexes for the player. A load still running for it creates fresh maps when it
	 * stores its next module.
	 */
	public synchronized void removePlayer(String playerId) {
		this.moduleMapByName.remove(playerId);
		this.moduleMapByCategory.remove(playerId);
	}
}
